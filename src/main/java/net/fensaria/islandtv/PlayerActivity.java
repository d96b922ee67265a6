/*
 * Runs a full-screen video player screen around one static StreamPlayer that every instance
 * shares. The player is created lazily in startPlayback and torn down in releaseAndNotify.
 * onCreate wires the views and listeners: phone calls, audio capabilities, media routes and a
 * pause broadcast. onResume reads the launching intent and the stored resume position, then starts
 * or un-backgrounds playback, and onPause releases or backgrounds it. Player state callbacks drive
 * the progress timer, the play/pause icon and keep-screen-on, and post EventBus commands at clip
 * end or on prev/next. Static getters and setters that take the activity as an argument expose
 * private fields and helpers to objects built with this activity, such as the progress timer task
 * and the fade listeners.
 */
package net.fensaria.islandtv;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.CaptioningManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.text.SubtitleLayout;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the listener interfaces itself, so the activity is the single callback target for
 * surface lifetime, player state, subtitles, metadata cues, audio capability changes and audio
 * focus.
 */
public class PlayerActivity extends Activity implements SurfaceHolder.Callback,
        View.OnClickListener, StreamPlayer.StateListener,
        StreamPlayer.SubtitleListener, StreamPlayer.CueListener,
        AudioCapabilitiesReceiver.StatusListener, AdapterView.OnItemClickListener, AudioManager.OnAudioFocusChangeListener {

    public static final String EXTRA_URL = "url";
    /**
     * Static, so it outlives any one activity instance; null means no player exists. startPlayback
     * creates it, and releaseAndNotify or releasePlayer release it and set it back to null.
     */
    private static StreamPlayer playbackController;
    public static final String EMPTY_STR_1 = "";
    public static final String EMPTY_STR_2 = "";
    public static final String EMPTY_STR_3 = "";
    public static final String EMPTY_STR_4 = "";
    public static final String EMPTY_STR_5 = "";
    public static final String EMPTY_STR_6 = "";

    private AspectRatioFrameLayout videoFrameLayout;
    private Drawable pauseDrawable;
    private ProgressBar progressBar;
    private Drawable playDrawable;
    /**
     * Boxed Boolean that is unboxed at clip end, so it must be assigned before playback can end;
     * onCreate sets it to false and onResume sets it from the intent.
     */
    private Boolean continuousPlay;
    /**
     * Selects the source in createPlaybackSource, where only the value 2 is accepted.
     */
    private int contentType;
    private Uri mediaUri;
    private String mediaUrl;
    private String mediaName;
    private String title;
    /**
     * Latches once a route change has already posted its event and called finish, so a burst of
     * route callbacks acts only once.
     */
    private boolean routeActive = false;
    /**
     * Starts true and is set false in onPause and nowhere else shown, so after the first pause, an
     * onResume that must rebuild the player starts it paused.
     */
    private boolean foreground = true;
    /**
     * Playback position in milliseconds, applied when the player is created. It is loaded from
     * preferences in onResume, captured by releaseAndNotify and zeroed by onNewIntent.
     */
    private long resumePosition;
    /**
     * True when the player must be prepared again before playing; it is set on creation and after
     * any player error.
     */
    private boolean needsRefresh;
    /**
     * Decides in onPause whether the player is released (false) or only backgrounded (true).
     */
    private boolean keepPlaying;

    private AudioCapabilitiesReceiver audioCapabilitiesReceiver;

    /**
     * One process-wide cookie store, installed as the default CookieHandler in onCreate so the
     * HTTP media loads share cookies.
     */
    private static CookieManager cookieManager;

    static {
        try {
            cookieManager = new CookieManager();
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        } catch (SilentException ignored) {
        }
    }

    // User interface elements
    private Button playPauseButton;
    private TextView currentPositionText;
    private TextView durationText;
    private SeekBar seekBar;
    /**
     * Non-null while progress updates are running. At READY it doubles as a guard so the one-time
     * UI setup runs only once per preparation, and releaseAndNotify cancels and clears it.
     */
    private Timer progressTimer;

    private Button backButton;
    private Button backwardButton;
    private Button chapterButton;
    private View controlsRoot;
    private TextView titleText;
    private View shutterView;
    private SurfaceView surfaceView;

    private Button prevClipButton;
    private Button nextClipButton;
    private Button repeatButton;
    private AudioManager audioManager;

    /**
     * Registered in onStart and unregistered in onStop, so it only pauses playback while the
     * activity is visible.
     */
    private BroadcastReceiver receiver = null;
    /**
     * Holds only the latest auto-hide countdown; scheduleHideControls cancels the previous one
     * before making a new one.
     */
    private Timer hideTimer;
    private FrameLayout rootLayout;
    private LinearLayout footerLayout;
    private LinearLayout centerControls;
    private Button continuousPlayButton;
    private Button shuffleButton;
    private SubtitleLayout subtitleLayout;
    private boolean inCall = false;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    private Button forwardButton;
    private MediaRouter mediaRouter;
    private MediaRouter.Callback routeCallback;

    /**
     * Returns true only when focus is granted; any exception from the request gives false. The
     * callers shown ignore the result and start playing anyway.
     */
    private boolean requestAudioFocus() {
        try {
            int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
                return true;
        } catch (SilentException ignored) {
        }
        return false;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            if (playbackController.getPlayerControl().isPlaying() &&  playbackController.getPlayerControl().canPause()) {
                playbackController.getPlayerControl().pause();
                playPauseButton.setBackground(playDrawable);
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            if (playbackController.getPlayerControl().isPlaying() &&  playbackController.getPlayerControl().canPause()) {
                playbackController.getPlayerControl().pause();
                playPauseButton.setBackground(playDrawable);
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (resumeAfterFocus) {
                playbackController.getPlayerControl().start();
                playPauseButton.setBackground(pauseDrawable);
            }
            resumeAfterFocus = false;
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            if (playbackController.getPlayerControl().isPlaying() &&  playbackController.getPlayerControl().canPause()) {
                playbackController.getPlayerControl().pause();
                playPauseButton.setBackground(playDrawable);
                resumeAfterFocus = true;
            }
        }
    }

    /**
     * Set only by a ducking focus loss, and read and cleared on the next focus gain.
     */
    private boolean resumeAfterFocus = false;
    /**
     * Audio track index (track type 1) saved when a clip ends. It is restored at the next READY if
     * the new stream has more than one audio track and enough of them for the index.
     */
    private int savedAudioTrack = 0;

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        String text = StringLookup.regionMatches("", 171) + playWhenReady + StringLookup.regionMatches("", 116);
        switch (playbackState) {
            case Player.STATE_IDLE:
                text += StringLookup.regionMatches("", 12);
                break;
            case Player.STATE_PREPARING:
                text += StringLookup.regionMatches("", 3);
                break;
            case Player.STATE_BUFFERING:
                // The loading spinner is shown only while buffering, and READY hides it again.
                progressBar.setVisibility(View.VISIBLE);
                text += StringTable.split(108, "");
                break;
            case Player.STATE_READY:
                progressBar.setVisibility(View.INVISIBLE);
                // Runs only on the first READY after a prepare, because progressTimer is null
                // then. Later READY transitions, such as after buffering, only refresh the title
                // and nav buttons.
                if (progressTimer == null) {
                    if(playWhenReady) {
                        // Playing from READY with playWhenReady asks for audio focus, so the focus
                        // listener can pause on a call or another app's audio.
                        requestAudioFocus();
                        playPauseButton.setBackground(pauseDrawable);
                    }
                    else {
                        playPauseButton.setBackground(playDrawable);
                    }
                    // Shows the time remaining as current minus duration, which is negative.
                    // formatTime works on the absolute value, so 30000 ms played of 90000 ms
                    // formats as one minute.
                    durationText.setText(formatTime(playbackController.getCurrentPosition()
                            - playbackController.getDuration()));
                    currentPositionText.setText(formatTime(playbackController.getCurrentPosition()));
                    // The seek bar works in milliseconds, so its max is the duration cast to int.
                    seekBar.setMax((int)playbackController.getDuration());
                    progressTimer = new Timer();
                    // Starts the progress updates after 500 ms and then repeats every 500 ms.
                    progressTimer.schedule(new ProgressTimerTask(this), 500L, 500L);
                    // hasTrack requires more than one audio track, and the count check keeps the
                    // saved index in range before it is applied.
                    if (hasTrack(1) && playbackController.getTrackCount(1) > savedAudioTrack) {
                        playbackController.setSelectedTrack(1, savedAudioTrack);
                    }
                }
                titleText.setText(title);
                enableNavButtons();
                text += StringLookup.regionMatches("", 4);
                break;
            case Player.STATE_ENDED:
                // A natural end still reports playing. The activity then saves the audio track,
                // pauses, stores position 0 under the media key so the next open starts at the
                // beginning, and either rewinds or posts a command with a bundle int 0 when
                // continuous play is on.
                if(playbackController.getPlayerControl().isPlaying()) {
                    savedAudioTrack = playbackController.getSelectedTrack(1);
                    playbackController.getPlayerControl().pause();
                    if (mediaUrl != null) {
                        SharedPreferences sp = this.getSharedPreferences(StringLookup.regionMatches("", 5), Context.MODE_PRIVATE);
                        SharedPreferences.Editor ed = sp.edit();
                        ed.putLong(StringTable.split(2397, "") + mediaUrl, 0L);
                        ed.commit();
                    }
                    playPauseButton.setBackground(playDrawable);
                    if (!continuousPlay) {
                        playbackController.seekTo(0L);
                    }
                    else {
                        Bundle bundle = new Bundle();
                        bundle.putInt(StringLookup.regionMatches("", 9), 0);
                        EventBus.getDefault().post(new PlayerMessages.CommandEvent(
                                StringLookup.regionMatches("", 559), bundle));
                    }
                }
                else {
                    // Ending while not playing only makes sure the player is paused, without
                    // rewinding or advancing.
                    playbackController.getPlayerControl().pause();
                }
                text += StringTable.split(-31, "");
                playPauseButton.setBackground(playDrawable);
                break;
            default:
                text += StringLookup.regionMatches("", 14);
                break;
        }
        enablePlayButton();
        // The screen stays on only while preparing, buffering or ready with playWhenReady; IDLE,
        // ENDED or a paused player release it.
        if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED && playWhenReady) {
            getWindow().getDecorView().setKeepScreenOn(true);
        } else
            getWindow().getDecorView().setKeepScreenOn(false);
    }

    /**
     * Restarts the 5-second auto-hide countdown. The TimerTask runs on a timer thread, so the
     * visibility check and hideControls are posted to the UI thread, and controls hidden in the
     * meantime are left alone.
     */
    public void scheduleHideControls() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (controlsRoot.getVisibility() == View.VISIBLE) {
                                hideControls();
                            }
                        }
                    });
                }
                catch (SilentException ignored) {
                }
            }
        }, 5000L);
    }

    /**
     * Makes all three control groups visible before the fade-in so the animation has something to
     * draw. It then restarts the auto-hide countdown, so every show hides itself after 5 seconds.
     */
    private void showControlsAnimated() {
        controlsRoot.setVisibility((View.VISIBLE));
        centerControls.setVisibility((View.VISIBLE));
        footerLayout.setVisibility(View.VISIBLE);

        // Fade the controls in
        ValueAnimator animation = ValueAnimator.ofFloat(0f, 1f);
        animation.addUpdateListener(new ControlsFadeInListener(this));
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(300L);
        animation.start();
        scheduleHideControls();
    }

    // Fades the controls out
    private void hideControls() {
        // Runs a 300 ms fade from 1 to 0 through ControlsFadeOutListener. It does not cancel
        // hideTimer, but the timer's visibility check makes a later firing harmless.
        ValueAnimator animation = ValueAnimator.ofFloat(1f,0f);
        animation.addUpdateListener(new ControlsFadeOutListener(this));
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(300L);
        animation.start();
    }

    /**
     * Called on every ACTION_DOWN on the root layout, so each tap flips the controls between shown
     * and hidden.
     */
    private void toggleControls() {
        try {
            if (controlsRoot.getVisibility() == View.VISIBLE) {
                hideControls();
            } else {
                showControlsAnimated();
            }
        } catch (SilentException ignored) {
        }
    }

    /**
     * A permission check is needed only on API 23 or later and only for local URIs; network
     * streams never ask.
     */
    private boolean needsPermission(Uri uri) {
        return CompatUtil.SDK_INT >= 23 && CompatUtil.isLocalUri(uri) &&
                checkSelfPermission(StringLookup.regionMatches("", -6))
                        != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A true result means a request is in flight and playback is deferred until
     * onRequestPermissionsResult, which uses request code 0. A false result means the caller may
     * start playback at once.
     */
    private boolean requestStoragePermission() {
        try {
            if (needsPermission(mediaUri)) {
                requestPermissions(new String[]{StringTable.split(-14, "")}, 0);
                return true;
            }
        } catch (SilentException ignored) {
        }
        return false;
    }

    /**
     * Uses CaptioningManager, which exists only from API 19; updateSubtitleStyle calls this only
     * on that level or above.
     */
    private float getSubtitleScale() {
        CaptioningManager captioningService = getSystemService(CaptioningManager.class);
        return captioningService.getFontScale();
    }

    private CaptionStyleCompat getCaptionStyle() {
        CaptioningManager captioningService = getSystemService(CaptioningManager.class);
        return CaptionStyleCompat.fromCaptionStyle(captioningService.getUserStyle());
    }

    /**
     * Applies the user's system caption style and font scale, falling back to the default style
     * and scale 1 below API 19.
     */
    private void updateSubtitleStyle() {
        try {
            float fontScale = 1f;
            CaptionStyleCompat captionStyle = CaptionStyleCompat.DEFAULT_STYLE;
            if (CompatUtil.SDK_INT >= 19) {
                captionStyle = getCaptionStyle();
                fontScale = getSubtitleScale();
            }
            subtitleLayout.setStyle(captionStyle);
            // Base text size is 5.33% of the view height times the user's scale; for example, a
            // font scale of 1.5 gives 0.08.
            subtitleLayout.setFractionalTextSize(0.0533F * fontScale);
        } catch (SilentException ignored) {
        }
    }

    /**
     * Creates the player only when none exists, seeking to resumePosition before prepare so
     * playback opens at the saved point, and prepares only when needsRefresh is set. The surface
     * and playWhenReady are applied on every call; surfaceCreated attaches the surface again if it
     * was not ready yet.
     */
    private void startPlayback(boolean autoplay) {
        if (playbackController == null) {
            playbackController = new StreamPlayer(createPlaybackSource());
            playbackController.addListener(this);
            playbackController.setSubtitleListener(this);
            playbackController.setCueListener(this);
            playbackController.seekTo(resumePosition);
            needsRefresh = true;
        }
        if (needsRefresh) {
            playbackController.prepare();
            needsRefresh = false;
            enablePlayButton();
        }
        playbackController.setSurface(surfaceView.getHolder().getSurface());
        playbackController.setPlayWhenReady(autoplay);
    }

    private void enablePlayButton() {
        try {
            playPauseButton.setEnabled(true);
        } catch (SilentException ignored) {
        }
    }

    /**
     * Track type 0 lists video tracks; nothing is shown when there is no player or no tracks.
     */
    public void onSettingsClick(View view) {
        try {
            PopupMenu videoMenu = new PopupMenu(this, view);
            selectTrackPopup(videoMenu, null, 0);
            videoMenu.show();
        } catch (SilentException ignored) {
        }
    }

    /**
     * Track type 1 lists audio tracks, the same type whose selection is saved and restored across
     * clips.
     */
    public void showAudioPopup(View view) {
        PopupMenu audioMenu = new PopupMenu(this, view);
        audioMenu.getMenu();
        selectTrackPopup(audioMenu, null, 1);
        audioMenu.show();
    }

    public void showTextPopup(View view) {
        try {
            PopupMenu textMenu = new PopupMenu(this, view);
            selectTrackPopup(textMenu, null, StreamPlayer.TRACK_TEXT);
            textMenu.show();
        } catch (SilentException ignored) {
        }
    }

    @Override
    public void onStatusChanged(AudioCapabilities status) {
        if (playbackController == null) {
            return;
        }
        boolean videoEnabled = playbackController.isBackgrounded();
        boolean playWhenReady = playbackController.isPlaying();
        releaseAndNotify();
        startPlayback(playWhenReady);
        playbackController.setBackgrounded(videoEnabled);
    }

    /**
     * Only content type 2 builds a source, carrying the user agent and the media URI. Any other
     * type throws IllegalStateException, which propagates out of startPlayback.
     */
    private final StreamPlayer.PlayerHost createPlaybackSource() {
        StreamPlayer.PlayerHost playbackSource = null;

        String userAgent = CompatUtil.getUserAgent(this, StringLookup.regionMatches("", 130));
        switch (contentType) {
            case 2:
                playbackSource = new PlaybackSourceImpl(this, userAgent, mediaUri.toString());
                break;
            default:
                throw new IllegalStateException(StringLookup.regionMatches("", -79) + contentType);
        }
        return playbackSource;
    }

    /**
     * Means the user has a real choice: there is a player and it reports more than one track of
     * that type.
     */
    private boolean hasTrack(int trackType) {
        return playbackController != null && playbackController.getTrackCount(trackType) > 1;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hide the navigation and status bars (sticky immersive from API 19)
        if (Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(6);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(4102);
        }
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        /* Pause playback when there is a phone call */
        telephonyManager = getSystemService(TelephonyManager.class);
        /* Create a new PhoneStateListener */
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        setInCall(PlayerActivity.this, false);
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        if(getPlaybackController() != null && getPlaybackController().getPlayerControl().isPlaying() && getPlaybackController().getPlayerControl().canPause()) {
                            getPlaybackController().getPlayerControl().pause();
                            getPlayPauseButton(PlayerActivity.this).setBackground(getPlayDrawable(PlayerActivity.this));
                        }
                        setInCall(PlayerActivity.this, true);
                        break;
                    default:
                        break;
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        /* Register the PhoneStateListener with TelephonyManager */
        telephonyManager.listen(phoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);
        audioManager = getSystemService(AudioManager.class);

        setContentView(R.layout.player_activity);
        rootLayout = (FrameLayout) findViewById(R.id.root);
        // The touch is consumed (true is returned). Controls toggle on press, and performClick on
        // release keeps accessibility click handling working.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                if(m.getAction() == MotionEvent.ACTION_DOWN) {
                    toggleControls(PlayerActivity.this);
                }
                else if (m.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                }
                return true;
            }
        });

        // Returns false, so key events fall through to the default activity handling.
        rootLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent e) {
                return false;
            }
        });
        shutterView = findViewById(R.id.shutter);
        controlsRoot = findViewById(R.id.controls_root);
        videoFrameLayout = (AspectRatioFrameLayout)findViewById(R.id.video_frame);

        surfaceView = (SurfaceView)findViewById(R.id.surface_view);
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(this);
        subtitleLayout = (SubtitleLayout) findViewById(R.id.subtitles);

        chapterButton = (Button)findViewById(R.id.chapter_controls);
        titleText = (TextView)findViewById(R.id.controls_text);
        backButton = (Button)findViewById(R.id.back_button);
        // Posts the command before finishing, so subscribers hear of the exit while this activity
        // still exists.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    EventBus.getDefault().post(new PlayerMessages.CommandEvent(StringLookup.regionMatches("", 113)));
                    finish();
                } catch (SilentException ignored) {
                }
            }
        });

        // Compares by identity and installs the shared manager only when another handler is the
        // current default.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        // Registered here and unregistered in onDestroy; its callback is onStatusChanged.
        audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(this, this);
        audioCapabilitiesReceiver.register();

        centerControls = (LinearLayout)findViewById(R.id.controls_center);
        progressBar = (ProgressBar)findViewById(R.id.progressBarLoading);

        backwardButton = (Button)findViewById(R.id.button_backward);
        // Steps back 10 seconds when the player allows backward seeking.
        backwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPlaybackController().getPlayerControl().canSeekBackward()) {
                    getPlaybackController().getPlayerControl().seekTo(getPlaybackController().getPlayerControl().getCurrentPosition() - 10000);
                }
            }
        });

        forwardButton = (Button)findViewById(R.id.button_forward);
        // Steps forward 10 seconds. If that would reach or pass the end, it rewinds to 0 and
        // pauses instead. For example, at 85000 ms of 90000 ms the target of 95000 ms would pass
        // the end, so the player goes to 0 and is paused.
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (getPlaybackController().getPlayerControl().canSeekForward()) {
                        long forwardPosition = getPlaybackController().getPlayerControl().getCurrentPosition() + 10000;
                        if (forwardPosition >= getPlaybackController().getPlayerControl().getDuration()) {
                            if (getPlaybackController().getPlayerControl().canSeekBackward()) {
                                getPlaybackController().getPlayerControl().seekTo(0);
                                if (getPlaybackController().getPlayerControl().canPause()) {
                                    getPlaybackController().getPlayerControl().pause();
                                    getPlayPauseButton(PlayerActivity.this).setBackground(getPlayDrawable(PlayerActivity.this));
                                }
                            }
                        } else {
                            getPlaybackController().getPlayerControl().seekTo(getPlaybackController().getPlayerControl().getCurrentPosition() + 10000);
                        }
                    }
                } catch (SilentException ignored) {
                }
            }
        });
        continuousPlayButton = (Button) findViewById(R.id.continuous_play_controls);
        // Only posts a command; the button image changes only when onContinuousChanged is later
        // called with the new value.
        continuousPlayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new PlayerMessages.CommandEvent(StringTable.split(42, "")));
            }
        });
        continuousPlay = false;
        shuffleButton = (Button) findViewById(R.id.shuffle_controls);
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        repeatButton = (Button) findViewById(R.id.repeat_controls);
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        prevClipButton = (Button) findViewById(R.id.prev_clip_control);
        // Within the first 3 seconds, it disables the nav buttons and posts a command with -1 to
        // move to the previous clip. Later, it restarts the current clip from 0 and plays it, and
        // disables the nav buttons for 500 ms against double taps.
        prevClipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPlaybackController().getCurrentPosition() < 3000L) {
                    disableNavButtons();
                    Bundle bundle = new Bundle();
                    bundle.putInt(StringTable.split(133, ""), -1);
                    EventBus.getDefault().post(new PlayerMessages.CommandEvent(StringTable.split(71, ""), bundle));
                }
                else {
                    disableNavButtonsDelayed();
                    getPlaybackController().seekTo(0L);
                    if (!getPlaybackController().getPlayerControl().isPlaying()) {
                        getPlaybackController().getPlayerControl().start();
                        getPlayPauseButton(PlayerActivity.this).setBackground(getPauseDrawable(PlayerActivity.this));
                    }
                }
            }
        });

        nextClipButton = (Button) findViewById(R.id.next_clip_control);
        // Disables both nav buttons and posts a command with 1. The buttons come back on at the
        // next READY state or when a BundleEvent arrives.
        nextClipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableNavButtons();
                Bundle bundle = new Bundle();
                bundle.putInt(StringTable.split(165, ""), 1);
                EventBus.getDefault().post(new PlayerMessages.CommandEvent(StringTable.split(-50, ""), bundle));
            }
        });

        footerLayout = (LinearLayout)findViewById(R.id.controls_footer);
        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Before Lollipop only the getDrawable overload without a theme exists.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            playDrawable = getResources().getDrawable(R.drawable.play);
            pauseDrawable = getResources().getDrawable(R.drawable.pause);
        }
        else {
            playDrawable = getResources().getDrawable(R.drawable.play, null);
            pauseDrawable = getResources().getDrawable(R.drawable.pause, null);
        }
        playPauseButton = (Button)findViewById(R.id.buttonPlayAndPause);
        // Toggles between playing and paused, keeping the screen on while playing, and hides the
        // controls straight after the tap.
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!playbackController.getPlayerControl().isPlaying()) {
                    requestAudioFocus();
                    playbackController.getPlayerControl().start();
                    getWindow().getDecorView().setKeepScreenOn(true);
                    playPauseButton.setBackground(pauseDrawable);
                } else {
                    playbackController.getPlayerControl().pause();
                    getWindow().getDecorView().setKeepScreenOn(false);
                    playPauseButton.setBackground(playDrawable);
                }
                hideControls();
            }
        });
        currentPositionText = (TextView)findViewById(R.id.textViewCurrentPosition);
        durationText = (TextView)findViewById(R.id.textViewDuration);
        seekBar = (SeekBar)findViewById(R.id.seekBarVideo);
        // Seeks only when the user lets go of the thumb, so dragging does not issue a seek per
        // progress step.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    getPlaybackController().getPlayerControl().seekTo(seekBar.getProgress());
                } catch (SilentException ignored) {
                }
            }
        });
        // Pauses a pausable player and shows the play icon when the broadcast's action equals the
        // compared string.
        receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if(StringLookup.regionMatches("", -4).equals(intent.getAction())) {
                        if(playbackController.getPlayerControl().canPause()) {
                            playbackController.getPlayerControl().pause();
                            playPauseButton.setBackground(playDrawable);
                        }
                    }
                }
        };
        mediaRouter = MediaRouter.getInstance(this);
        // Closes the player when a route whose lower-cased name contains the looked-up text
        // changes, or when a route gains a presentation display. routeActive makes sure the event
        // is posted and finish is called only once.
        routeCallback = new MediaRouter.Callback() {
            @Override
            public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
                try {
                    if (route.getName() != null) {
                        if (route.getName().toLowerCase().indexOf(StringTable.split(915, "")) >= 0) {
                            if(!isRouteActive(PlayerActivity.this)) {
                                setRouteActive(PlayerActivity.this, true);
                                EventBus.getDefault().post(new RequestInfo(StringTable.split(135, ""), StringTable.split(6, "")));
                                finish();
                            }
                        }
                    }
                }
                catch(SilentException ignored) {
                }
            }

            @Override
            public void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo route) {
                if (route.getPresentationDisplay() != null) {
                    if(!isRouteActive(PlayerActivity.this)) {
                        setRouteActive(PlayerActivity.this, true);
                        EventBus.getDefault().post(new RequestInfo(StringTable.split(-72, ""), StringTable.split(6, "")));
                        finish();
                    }
                }
            }
        };
        // Subscribes to onEvent; onDestroy unsubscribes.
        EventBus.getDefault().register(this);
    }

    public static LinearLayout getFooterLayout(PlayerActivity playerActivity) {
        return playerActivity.footerLayout;
    }

    public static AudioManager getAudioManager(PlayerActivity playerActivity) {
        return playerActivity.audioManager;
    }

    // Activity lifecycle
    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringLookup.regionMatches("", 86));
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(DeviceUtils.hasPresentationRoute(PlayerActivity.this)) {
            routeActive = true;
            EventBus.getDefault().post(new RequestInfo(StringTable.split(5, ""), StringTable.split(89, "")));
            finish();
            return;
        }
        else {
            MediaRouteSelector selector = new MediaRouteSelector.Builder()
                    .addControlCategory(StringTable.split(-14, ""))
                    .addControlCategory(StringLookup.regionMatches("", 6))
                    .build();
            mediaRouter.addCallback(selector, routeCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
        }

        if (Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(6);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(4102);
        }
        Intent intent = getIntent();
        this.mediaUri = intent.getData();

        // An explicit content-type extra wins; otherwise the type is inferred from a string extra
        // or from the URI's last path segment.
        this.contentType = intent.getIntExtra(StringLookup.regionMatches("", 81),
                PlayerActivity.getContentType(mediaUri, intent.getStringExtra(StringTable.split(5, ""))));
        this.mediaUrl = intent.getStringExtra(StringLookup.regionMatches("", 25));
        this.continuousPlay = intent.getBooleanExtra(StringTable.split(69, ""), false);
        this.onContinuousChanged(continuousPlay);
        this.mediaName = intent.getStringExtra(StringTable.split(53, ""));
        this.title = intent.getStringExtra(StringTable.split(-71, ""));
        titleText.setText(title);

        // The resume position is stored per media item under a prefix plus mediaUrl key, and only
        // when mediaUrl is present; without it, resumePosition keeps its current value.
        SharedPreferences sp = this.getSharedPreferences(StringTable.split(175, ""), Context.MODE_PRIVATE);
        if(mediaUrl != null) {
            this.resumePosition = sp.getLong(StringTable.split(1927, "") + mediaUrl, 0L);
        }

        updateSubtitleStyle();
        // No player means a new start, which may wait for the storage permission. An existing
        // player survived onPause as backgrounded and is brought back to the foreground.
        if (playbackController == null) {
            if (!requestStoragePermission()) {
                startPlayback(foreground);
                if (foreground) {
                    playPauseButton.setBackground(pauseDrawable);
                } else {
                    playPauseButton.setBackground(playDrawable);
                }
            }
        } else {
            playbackController.setBackgrounded(false);
        }
        showControlsAnimated(); // Already calls scheduleHideControls()
    }

    @Override
    public void onPause() {
        super.onPause();
        mediaRouter.removeCallback(routeCallback);
        if (!keepPlaying) {
            releaseAndNotify();
        } else {
            playbackController.setBackgrounded(true);
        }

        shutterView.setVisibility(View.VISIBLE);
        foreground = false;
        audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            unregisterReceiver(receiver);
        } catch (SilentException ignored) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        audioCapabilitiesReceiver.unregister();
        releaseAndNotify();
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(new PlayerMessages.CommandEvent(StringLookup.regionMatches("", 119)));
    }

    // Permission request listener method
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
            startPlayback(true);
        } else {
            Toast.makeText(getApplicationContext(), R.string.storage_permission_denied,
                    Toast.LENGTH_LONG).show();
            finish();
        }
    }

    // Internal methods

    public void onContinuousChanged(Boolean continuousPlay) {
        try {
            this.continuousPlay = continuousPlay;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getContinuousPlay(PlayerActivity.this)) {
                        getContinuousButton(PlayerActivity.this).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.continuous_on, 0);
                    }
                    else {
                        getContinuousButton(PlayerActivity.this).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.continuous_off, 0);
                    }
                }
            });
        } catch (SilentException ignored) {
        }
    }

    /**
     * Each static setter stores the value on the given activity and returns it, or a default if a
     * SilentException occurs.
     */
    public static String setTitle(PlayerActivity playerActivity, String title) {
        try {
            playerActivity.title = title;
            return title;
        }
        catch(SilentException ignored) {
            return null;
        }
    }

    public static boolean setInCall(PlayerActivity playerActivity, boolean inCall) {
        try {
            playerActivity.inCall = inCall;
            return inCall;
        }
        catch(SilentException ignored) {
            return false;
        }
    }

    public static ProgressBar getProgressBar(PlayerActivity playerActivity) {
        return playerActivity.progressBar;
    }

    public static View getControlsRoot(PlayerActivity playerActivity) {
        return playerActivity.controlsRoot;
    }

    public static boolean setRouteActive(PlayerActivity playerActivity, boolean isActive) {
        try {
            playerActivity.routeActive = isActive;
            return isActive;
        }
        catch(SilentException ignored) {
            return false;
        }
    }

    public static int setContentType(PlayerActivity playerActivity, int contentType) {
        try {
            playerActivity.contentType = contentType;
            return contentType;
        }
        catch(SilentException ignored) {
            return 0;
        }
    }

    public static Uri setMediaUri(PlayerActivity playerActivity, Uri mediaUri) {
        try {
            playerActivity.mediaUri = mediaUri;
            return mediaUri;
        }
        catch(SilentException ignored) {
            return null;
        }
    }

    public static Uri getMediaUri(PlayerActivity playerActivity) {
        return playerActivity.mediaUri;
    }

    public static TextView getDurationText(PlayerActivity playerActivity) {
        return playerActivity.durationText;
    }

    public static TextView getCurrentPositionText(PlayerActivity playerActivity) {
        return playerActivity.currentPositionText;
    }

    public static SeekBar getSeekBar(PlayerActivity playerActivity) {
        return playerActivity.seekBar;
    }

    /**
     * Delegates to selectTrack, which is true only for items in the track group.
     */
    public static boolean onTrackSelected(PlayerActivity playerActivity, MenuItem item, int type) {
        try {
            return playerActivity.selectTrack(item, type);
        }
        catch(SilentException ignored) {
            return false;
        }
    }

    public static String formatTimeStatic(PlayerActivity playerActivity, long duration) {
        try {
            return playerActivity.formatTime(duration);
        } catch (SilentException ignored) {
            return null;
        }
    }
    /**
     * Works on the absolute value, splitting it into hours, minutes mod 60 and seconds mod 60, and
     * the hours branch uses a different format string. For example, 3725000 ms gives 3725 s, 62
     * min and 1 h, which formats from 1, 2 and 5.
     */
    private final String formatTime(long duration) {
        long absDuration = Math.abs(duration);
        long seconds = absDuration / 1000L;
        long mins = seconds / 60L;
        int minutes = (int) mins;
        int hours = minutes / 60;
        StringBuffer sb = new StringBuffer();
        if(hours > 0) {
            if(duration < 0L)
                sb.append("");
            sb.append(String.format(StringTable.split(3, ""), hours));
        }
        else {
            sb.append(String.format(StringLookup.regionMatches("", 13), hours));
            if(duration < 0L)
                sb.append("");
        }
        sb.append(String.format(StringTable.split(243, ""), minutes % 60));
        sb.append(String.format(StringLookup.regionMatches("", 5), seconds % 60L));
        return sb.toString();
    }

    public static LinearLayout getCenterControls(PlayerActivity playerActivity) {
        return playerActivity.centerControls;
    }

    public static void hideControlsStatic(PlayerActivity playerActivity) {
        playerActivity.hideControls();
    }

    public static void toggleControls(PlayerActivity playerActivity) {
        playerActivity.toggleControls();
    }

    public static void updateSubtitleStyle(PlayerActivity playerActivity) {
        playerActivity.updateSubtitleStyle();
    }

    public static void releaseAndNotify(PlayerActivity playerActivity) {
        playerActivity.releaseAndNotify();
    }

    public static boolean requestAudioFocus(PlayerActivity playerActivity) {
        return playerActivity.requestAudioFocus();
    }

    public static boolean requestStoragePermission(PlayerActivity playerActivity) {
        return playerActivity.requestStoragePermission();
    }

    public static Boolean getContinuousPlay(PlayerActivity playerActivity) {
        return playerActivity.continuousPlay;
    }

    public static String getMediaUrl(PlayerActivity playerActivity) {
        return playerActivity.mediaUrl;
    }

    public static String setMediaUrl(PlayerActivity playerActivity, String mediaUrl) {
        try {
            playerActivity.mediaUrl = mediaUrl;
            return mediaUrl;
        }
        catch(SilentException ignored) {
            return null;
        }
    }

    public static String setMediaName(PlayerActivity playerActivity, String mediaName) {
        try {
            playerActivity.mediaName = mediaName;
            return mediaName;
        }
        catch(SilentException ignored) {
            return null;
        }
    }

    public static Button getContinuousButton(PlayerActivity playerActivity) {
        return playerActivity.continuousPlayButton;
    }

    public static long setResumePosition(PlayerActivity playerActivity, long resumePosition) {
        try {
            playerActivity.resumePosition = resumePosition;
            return resumePosition;
        }
        catch(SilentException ignored) {
            return 0L;
        }
    }

    public static String getTitle(PlayerActivity playerActivity) {
        return playerActivity.title;
    }

    public static Drawable getPlayDrawable(PlayerActivity playerActivity) {
        return playerActivity.playDrawable;
    }

    public static Drawable getPauseDrawable(PlayerActivity playerActivity) {
        return playerActivity.pauseDrawable;
    }

    public static boolean isForeground(PlayerActivity playerActivity) {
        return playerActivity.foreground;
    }

    public static boolean isRouteActive(PlayerActivity playerActivity) {
        return playerActivity.routeActive;
    }

    public static Button getPlayPauseButton(PlayerActivity playerActivity) {
        return playerActivity.playPauseButton;
    }

    public static StreamPlayer getPlaybackController() {
        return playbackController;
    }

    /**
     * Releases the shared player without capturing resumePosition, stopping the progress timer or
     * posting an event. If release throws, the field stays non-null.
     */
    public static void releasePlayer() {
        if (playbackController != null) {
            try {
                playbackController.release();
                playbackController = null;
            } catch (Exception ignored) {
            }
        }
    }

    public static void startPlaybackFor(PlayerActivity playerActivity, boolean autoplay) {
        try {
            playerActivity.startPlayback(autoplay);
        } catch (SilentException ignored) {
        }
    }
    /**
     * Joins two label parts with a separator. An empty target yields word, and an empty word
     * leaves target unchanged, so empty parts never add stray separators.
     */
    private static String joinWithSeparator(String target, String word) {
        try {
            if (target.length() == 0) {
                target = word;
            } else if (word.length() != 0) {
                target = new StringBuilder().append(target).append(StringTable.split(115, "")).append(word).toString();
            }
            return target;
        } catch (SilentException ignored) {
            return null;
        }
    }

    /**
     * A bitrate of -1 means unknown and gives an empty label; otherwise the value is shown in
     * megabits, so 1500000 becomes 1.5.
     */
    private static String buildBitrateLabel(TrackFormat trackFormat) {
        try {
            String label = "";
            if (trackFormat.bitrate != -1) {
                label = String.format(Locale.US, StringLookup.regionMatches("", -36), trackFormat.bitrate / 1E06F);
            }
            return label;
        } catch (SilentException ignored) {
            return null;
        }
    }

    /**
     * Adaptive tracks get a fixed label. Video joins size and bitrate, audio joins language,
     * channels/sample rate and bitrate, and other types join language and bitrate; the track id
     * goes at the end, and an empty result falls back to a fixed label.
     */
    private static String buildTrackLabel(TrackFormat trackFormat) {
        try {
            if(trackFormat.adaptive) {
                return StringLookup.regionMatches("", 465);
            }
            String trackLabel;
            if (MimeTypeUtil.isVideo(trackFormat.mimeType)) {
                trackLabel = buildSizeLabel(trackFormat);
                trackLabel = joinWithSeparator(trackLabel, buildBitrateLabel(trackFormat));
            } else if (MimeTypeUtil.isAudio(trackFormat.mimeType)) {
                trackLabel = buildLanguageLabel(trackFormat);
                trackLabel = joinWithSeparator(trackLabel, buildAudioPropertiesLabel(trackFormat));
                trackLabel = joinWithSeparator(trackLabel, buildBitrateLabel(trackFormat));
            } else {
                trackLabel = buildLanguageLabel(trackFormat);
                trackLabel = joinWithSeparator(trackLabel, buildBitrateLabel(trackFormat));
            }
            trackLabel = joinWithSeparator(trackLabel, buildTrackIdLabel(trackFormat));
            return trackLabel.length() == 0 ? StringTable.split(2279, "") : trackLabel;
        } catch (SilentException ignored) {
            return null;
        }
    }

    /**
     * A null trackId gives an empty string, which joinWithSeparator then skips.
     */
    private static String buildTrackIdLabel(TrackFormat trackFormat) {
        try {
            return trackFormat.trackId == null ? "" :
                    StringTable.split(109, "") + trackFormat.trackId + "";
        } catch (SilentException ignored) {
            return null;
        }
    }

    /**
     * Both dimensions must be known (not -1), otherwise the label is empty.
     */
    private static String buildSizeLabel(TrackFormat trackFormat) {
        String buildSizeLabel = "";
        if ((trackFormat.width != -1) && (trackFormat.height
                != -1)) {
            StringBuilder durationBuilder = new StringBuilder();
            durationBuilder.append(trackFormat.width).append("")
                    .append(trackFormat.height);
            buildSizeLabel = durationBuilder.toString();
        }
        return buildSizeLabel;
    }

    /**
     * An empty language, or one equal to the looked-up value, is left out of the label.
     */
    private static String buildLanguageLabel(TrackFormat trackFormat) {
        try {
            return (TextUtils.isEmpty(trackFormat.language)
                    || StringTable.split(33, "").equals(trackFormat.language)) ? "" : trackFormat.language;
        } catch (SilentException ignored) {
            return null;
        }
    }

    /**
     * Both channel count and sample rate must be known (not -1), otherwise the label is empty.
     */
    private static String buildAudioPropertiesLabel(TrackFormat trackFormat) {
        String label = "";
        if (trackFormat.channelCount != -1 && trackFormat.sampleRate != -1) {
            StringBuilder builder = new StringBuilder();
            builder.append(trackFormat.channelCount).append(StringLookup.regionMatches("", 885))
                    .append(trackFormat.sampleRate).append(StringTable.split(441, ""));
            label = builder.toString();
        }
        return label;
    }

    /**
     * Group 1 is Menu.FIRST, where selectTrackPopup puts every item. Subtracting 2 from the item
     * id turns it into a track index, so the Off item (id 1) gives -1 and track 0 (id 2) gives 0.
     */
    private final boolean selectTrack(MenuItem item, int type) {
        if (playbackController != null && item.getGroupId() == 1) {
            playbackController.setSelectedTrack(type, item.getItemId() - 2);
            return true;
        }
        return false;
    }

    /**
     * Builds the menu with Off at id 1 and track i at id i + 2, all in a single-choice group. An
     * item click tries the optional callback first and falls back to onTrackSelected. The selected
     * index plus 2 is checked, so a selection of -1 checks Off. With no player or zero tracks, no
     * items or listener are added.
     */
    private final void selectTrackPopup(PopupMenu popup, final PopupMenu.OnMenuItemClickListener callback, final int type) {
        if (playbackController == null) {
            return;
        }
        int trackCount = playbackController.getTrackCount(type);
        if (trackCount == 0) {
            return;
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                try {
                    return (callback != null && callback.onMenuItemClick(item))
                            || onTrackSelected(PlayerActivity.this, item, type);
                }
                catch(SilentException ignored) {
                    return false;
                }
            }
        });
        Menu menu = popup.getMenu();
        menu.add(Menu.FIRST, Menu.FIRST, 0, R.string.off);
        for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) {
            menu.add(Menu.FIRST, Menu.FIRST + 1 + trackIndex, 0,
                    buildTrackLabel(playbackController.getTrackFormat(type, trackIndex)));
        }
        menu.setGroupCheckable(Menu.FIRST, true, true);
        menu.findItem(Menu.FIRST + 1 + playbackController.getSelectedTrack(type)).setChecked(true);
    }

    /**
     * Does nothing without a player. Otherwise it stops the progress timer so the next READY runs
     * its setup again, saves the position for resuming, releases and clears the shared player, and
     * posts a RequestInfo.
     */
    private void releaseAndNotify() {
        if(playbackController != null) {
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
            }
            resumePosition = playbackController.getCurrentPosition();
            playbackController.release();
            playbackController = null;
            EventBus.getDefault().post(new RequestInfo(StringLookup.regionMatches("", 75),
                    StringLookup.regionMatches("", 435)));
        }
    }

    // Utility methods

    private static int getContentType(Uri uri, String extra) {
        try {
            return CompatUtil.inferContentType(!TextUtils.isEmpty(extra) ? "" + extra : uri.getLastPathSegment());
        }
        catch(SilentException ignored) {
            return 0;
        }
    }

    /**
     * Public wrapper around getContentType with the same result.
     */
    public static int inferContentType(Uri uri, String extra) {
        try {
            return getContentType(uri, extra);
        }
        catch(SilentException ignored) {
            return 0;
        }
    }

    @Override
    public void onPlayerError(Exception ex) {
        String errorString = null;
        if (ex instanceof ErrorTypeException) {
            ErrorTypeException e = (ErrorTypeException) ex;
            // Below API 18 DRM is reported as not supported; otherwise type 1 means an unsupported
            // scheme and any other type an unknown DRM error.
            errorString = getString(CompatUtil.SDK_INT < 18 ? R.string.error_drm_not_supported
                       : e.type == 1 ? R.string.error_drm_unsupported_scheme : R.string.error_drm_unknown);
        } else if (ex instanceof PlaybackException2
                && ex.getCause() instanceof CodecTrackRenderer.DecoderInitException) {
            CodecTrackRenderer.DecoderInitException e = (CodecTrackRenderer.DecoderInitException) ex.getCause();
            // A null decoder name means no decoder was found: either the query itself failed or no
            // (secure) decoder exists for the MIME type.
            if (e.decoderName == null) {
                if (e.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                    errorString = getString(R.string.error_querying_decoders);
                } else if (e.secureDecoderRequired) {
                    errorString = getString(R.string.error_no_secure_decoder,
                            e.mimeType);
                } else {
                    errorString = getString(R.string.error_no_decoder,
                            e.mimeType);
                }
            } else {
                errorString = getString(R.string.error_instantiating_decoder,
                        e.decoderName);
            }
        }
        else {
            if(ex instanceof MediaLoader.LoadException) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.movie_title)
                        .setMessage(R.string.movie_load_error_msg)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        try {
                                            dialog.dismiss();
                                            if (Build.VERSION.SDK_INT < 19) {
                                                getWindow().getDecorView().setSystemUiVisibility(6);
                                            } else {
                                                getWindow().getDecorView().setSystemUiVisibility(4102);
                                            }
                                            getProgressBar(PlayerActivity.this).setVisibility(View.INVISIBLE);
                                        }
                                        catch(SilentException ignored) {
                                        }
                                    }
                                })
                        .create()
                        .show();
            }
        }
        if (errorString != null) {
            Toast.makeText(getApplicationContext(), errorString, Toast.LENGTH_LONG).show();
        }

        needsRefresh = true;
        enablePlayButton();
        showControlsAnimated();
    }

    /**
     * Passes subtitle cues to the overlay view, which draws with the style set by
     * updateSubtitleStyle.
     */
    @Override
    public void onCues(List<Cue> list) {
        try {
            subtitleLayout.setCues(list);
        } catch (SilentException ignored) {
        }
    }

    @Override
    public void onCueList(List<MetadataFrame> list) {
        for (MetadataFrame frame : list) {
            String log;
            if (frame instanceof TextInfoFrame) {
                TextInfoFrame textFrame = (TextInfoFrame) frame;
                log = String.format(StringTable.split(194, ""),
                        textFrame.id, textFrame.description, textFrame.value);
            } else if (frame instanceof PrivateFrame) {
                PrivateFrame privateFrame = (PrivateFrame) frame;
                log = String.format(StringLookup.regionMatches("", 3),
                        privateFrame.id, privateFrame.owner);
            } else if (frame instanceof GeobFrame) {
                GeobFrame objectFrame = (GeobFrame) frame;
                log = String.format(StringTable.split(7, ""), objectFrame.id,
                        objectFrame.mimeType, objectFrame.filename, objectFrame.description);
            } else {
                log = String.format(StringTable.split(6, ""), frame.id);
            }
        }
    }

    public void disableNavButtons() {
        try {
            prevClipButton.setEnabled(false);
            nextClipButton.setEnabled(false);
        } catch (SilentException ignored) {
        }
    }

    public void enableNavButtons() {
        prevClipButton.setEnabled(true);
        nextClipButton.setEnabled(true);
    }


    /**
     * Disables prev/next for 500 ms so a quick second tap cannot trigger another jump. The Handler
     * is bound to the calling thread's looper, the UI thread when this is called from a click.
     */
    public void disableNavButtonsDelayed() {
        prevClipButton.setEnabled(false);
        nextClipButton.setEnabled(false);
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                try {
                    enableNavButtons();
                } catch (SilentException ignored) {
                }
            }
        }, 500L);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Attaches the new surface when a player already exists; otherwise startPlayback attaches it
     * later.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (playbackController != null) {
            playbackController.setSurface(holder.getSurface());
        }
    }

    /**
     * Detaches the player before the surface goes away, so it does not render into a destroyed
     * surface.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (playbackController != null) {
            playbackController.clearSurface();
        }
    }

    @Override
    public void onVideoSizeUpdated(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        shutterView.setVisibility(View.GONE);
        videoFrameLayout.setAspectRatio(
                height == 0 ? 1.0F : (width * pixelWidthHeightRatio) / height);
    }

    public void showChapterPopup(View view) {
    }

    @Override
    public void onNewIntent(Intent intent) {
        try {
            releaseAndNotify();
            resumePosition = 0L;
            setIntent(intent);
        } catch (SilentException ignored) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Subscribe
    public void onEvent(final PlayerMessages.BundleEvent playerEvent) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    enableNavButtons();
                    new PlaybackIntentRunnable(PlayerActivity.this, playerEvent).run();
                }
            });
        }
       catch(SilentException ignored) {
       }
    }

    /**
     * Offers two checkable items with ids 0 and 1 and checks the one matching the current
     * DebugFlags state; choosing id 0 turns the flag off and any other id turns it on.
     */
    public void showLogMenu(View view) {
        PopupMenu logMenu = new PopupMenu(this, view);
        Menu menu = logMenu.getMenu();
        menu.add(Menu.NONE, Menu.NONE, 0, R.string.logging_normal);
        menu.add(Menu.NONE, Menu.NONE + 1, 0, R.string.logging_verbose);
        menu.setGroupCheckable(Menu.NONE, true, true);
        menu.findItem(DebugFlags.isEnabled() ? Menu.NONE + 1 : Menu.NONE).setChecked(true);
        logMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                try {
                    if (item.getItemId() == Menu.NONE) {
                        DebugFlags.setEnabled(false);
                    } else {
                        DebugFlags.setEnabled(true);
                    }
                    return true;
                }
                catch (SilentException ignored) {
                    return false;
                }
            }
        });
        logMenu.show();
    }
}
