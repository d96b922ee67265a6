/*
 * Drives PlayerActivity under Robolectric against a LocalServer playlist and a
 * ShadowMediaExtractor track, moving playback on by idling the main looper and draining every
 * other looper. Each test starts the activity from the launch intent and waits until the player
 * leaves STATE_PREPARING. It then either hands renderers in through giveTracks or checks the
 * failed start. The player is reached through PlayerActivity's static methods, so tearDown
 * destroys the activity, releases that player, closes the server and resets the shadow extractor
 * before the next test.
 */
package net.fensaria.islandtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.media.MediaRouter;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.CaptioningManager;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.google.android.exoplayer.text.SubtitleLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

/** The video player, started with the intent TaskManager.launchPlayer builds, over a stream from 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

  /**
   * 30 s. The end-of-clip tests seek to 29,000 ms and 29,500 ms, so a short play passes the end.
   */
  private static final long DURATION_US = 30_000_000L;

  private LocalServer server;
  private String url;
  private ActivityController<PlayerActivity> controller;
  private PlayerActivity activity;

  @Before
  public void setUp() throws Exception {
    // The playlist body is 2048 zero bytes served under the HLS MIME type.
    server = new LocalServer("application/vnd.apple.mpegurl", new byte[2048]);
    url = server.url("/clip/stream.m3u8");
    // The stream's tracks as the host's MediaExtractor would list them; their MediaFormat keys are
    // the platform's, which the code reads through hidden (blank) names.
    MediaFormat video = MediaFormat.createVideoFormat("video/avc", 640, 360);
    video.setLong(MediaFormat.KEY_DURATION, DURATION_US);
    // The track is registered under the same URL the intent carries, so the extractor finds it for
    // this stream.
    ShadowMediaExtractor.addTrack(DataSource.toDataSource(url), video, new byte[4096]);
  }

  @After
  public void tearDown() {
    if (controller != null) {
      // controller is null when a test destroyed the activity itself.
      controller.pause().stop().destroy();
    }
    // The static player is released here, so the next test's start builds a fresh one.
    PlayerActivity.releasePlayer();
    try {
      server.close();
    } catch (RuntimeException alreadyClosed) {
      // The error test closes it first.
    }
    ShadowMediaExtractor.reset();
  }

  /** The intent TaskManager.launchPlayer builds: data = the (proxied) URL, extras under its hidden keys. */
  private Intent launchIntent() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
    intent.setData(Uri.parse(url));
    // The extras' keys come from StringDecoder and StringCipher calls; their values are two empty
    // strings, 2 and false.
    intent.putExtra(StringDecoder.split(5, ""), "");
    intent.putExtra(StringCipher.regionMatches("", 47), 2);
    intent.putExtra(StringDecoder.split(11, ""), "");
    intent.putExtra(StringCipher.regionMatches("", 4), false);
    return intent;
  }

  private void start() throws InterruptedException {
    // setup() runs create, start and resume, so the player exists when this returns.
    controller = Robolectric.buildActivity(PlayerActivity.class, launchIntent()).setup();
    activity = controller.get();
    // The player can leave preparing by becoming idle after a failed start or by becoming ready.
    waitFor(() -> PlayerActivity.getPlaybackController().getPlaybackState() != Player.STATE_PREPARING);
  }

  /** Runs the main and playback loopers for ms of the fake clock, in the player's 10 ms steps. */
  private static void play(long ms) {
    // Each 10 ms step moves the main looper's clock, then drains all loopers. For example,
    // play(25) runs three steps.
    for (long t = 0; t < ms; t += 10) {
      ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
      idleAll();
    }
  }

  private static void idleAll() {
    // Worker loopers are drained before the main one, so messages they post back to the main
    // thread run in the same step.
    for (Looper looper : ShadowLooper.getAllLoopers()) {
      if (looper != Looper.getMainLooper()) {
        shadowOf(looper).idle();
      }
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
    // Up to 500 rounds of a 10 ms real sleep plus a 10 ms play, about 5 s of real time. The sleep
    // gives the player's own threads time to run.
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
      Thread.sleep(10);
      play(10);
    }
    assertTrue("condition not reached", condition.getAsBoolean());
  }

  /** What PlaybackSourceImpl hands the player once the tracks have formats: a video track from the server. */
  private void giveTracks() throws InterruptedException {
    giveTracks(null);
  }

  private void giveTracks(Renderer metadata) throws InterruptedException {
    StreamPlayer player = PlayerActivity.getPlaybackController();
    // A video/avc track of 640 × 360 with the 30 s duration, read from the same server URL.
    TrackFormat format = new TrackFormat(null, "video/avc", 800000, -1, DURATION_US, 640, 360, 0, 1f, -1, -1, null,
        Long.MAX_VALUE, null, false, -1, -1, -1, -1);
    NetworkStreamSource http = new NetworkStreamSource("test", null, null, 8000, 8000, false);
    // In this file, slot 0 holds video, slot 1 audio, slot 2 text and slot 3 metadata.
    Renderer[] renderers = new Renderer[StreamPlayer.RENDERER_COUNT];
    renderers[0] = new CodecTrackRenderer(new UriSampleSource(Uri.parse(url), http, format), true,
        player.getMainHandler(), player, player);
    renderers[3] = metadata;
    // Setting renderers by hand replaces the failed extractor path. The player must then reach
    // STATE_READY.
    player.setRenderers(renderers, player.getBandwidthMeter());
    waitFor(() -> player.getPlaybackState() == Player.STATE_READY);
  }

  /** Started, past the stop of the hidden MediaFormat keys, and playing. */
  private StreamPlayer startPlaying() throws InterruptedException {
    start();
    giveTracks();
    StreamPlayer player = PlayerActivity.getPlaybackController();
    // isPlaying is true as soon as the player is ready, with no click on play.
    assertTrue(player.isPlaying());
    return player;
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void playsToTheEnd() throws Exception {
    start();
    StreamPlayer player = PlayerActivity.getPlaybackController();
    // The hidden MediaFormat keys leave the extractor's tracks without a MIME type: the ID3 decoder's
    // MIME check fails on it, and the player stops with that error.
    assertEquals(Player.STATE_IDLE, player.getPlaybackState());

    List<Integer> loadingBarWhileBuffering = new ArrayList<>();
    // The listener is added before giveTracks, so it sees the buffering state that comes before
    // ready.
    player.addListener(new StreamPlayer.StateListener() {
      @Override
      public void onStateChanged(boolean playWhenReady, int state) {
        if (state == Player.STATE_BUFFERING) {
          loadingBarWhileBuffering.add(PlayerActivity.getProgressBar(activity).getVisibility());
        }
      }

      @Override
      public void onPlayerError(Exception error) {
      }

      @Override
      public void onVideoSizeUpdated(int width, int height, int rotation, float pixelRatio) {
      }
    });
    giveTracks();
    // The bar was visible at the first buffering change and is hidden once the player is ready.
    assertEquals(View.VISIBLE, (int) loadingBarWhileBuffering.get(0));
    assertEquals(View.INVISIBLE, PlayerActivity.getProgressBar(activity).getVisibility());
    long start = player.getCurrentPosition();
    long startClock = SystemClock.elapsedRealtime();
    play(2000);
    long moved = player.getCurrentPosition() - start;
    long elapsed = SystemClock.elapsedRealtime() - startClock;
    // play(2000) moves the clock at least 2000 ms, and the position must have moved by the same
    // amount within 20 ms.
    assertTrue("moved " + moved + " in " + elapsed, elapsed >= 2000 && Math.abs(moved - elapsed) <= 20);
    // The labels' time formats are hidden (blank), so they show nothing; the seek bar follows the position.
    assertEquals("", PlayerActivity.getCurrentPositionText(activity).getText().toString());
    // The progress timer ticks on real time; the fake clock stands still while the test waits for a tick.
    // The playback thread runs on its own meanwhile, so the position may move by a step of the render loop.
    for (int i = 0; i < 300 && Math.abs(PlayerActivity.getSeekBar(activity).getProgress() - player.getCurrentPosition()) > 20; i++) {
      // Up to 300 real 10 ms sleeps, about 3 s, for a progress tick to reach the seek bar.
      Thread.sleep(10);
      idleAll();
    }
    long lag = player.getCurrentPosition() - PlayerActivity.getSeekBar(activity).getProgress();
    assertTrue("seek bar behind by " + lag, Math.abs(lag) <= 20);

    // Each click toggles playback. The button background shows the play drawable while paused and
    // the pause drawable while playing.
    PlayerActivity.getPlayPauseButton(activity).performClick();
    assertFalse(player.isPlaying());
    assertEquals(PlayerActivity.getPlayDrawable(activity), PlayerActivity.getPlayPauseButton(activity).getBackground());
    PlayerActivity.getPlayPauseButton(activity).performClick();
    assertTrue(player.isPlaying());
    assertEquals(PlayerActivity.getPauseDrawable(activity), PlayerActivity.getPlayPauseButton(activity).getBackground());
    assertTrue(Screens.show(activity, "player").contains("[Back]"));
    // Every footer control lies on the 480 x 800 screen.
    ViewGroup footerButtons = (ViewGroup) activity.findViewById(R.id.chapter_controls).getParent();
    for (int i = 0; i < footerButtons.getChildCount(); i++) {
      View button = footerButtons.getChildAt(i);
      int[] at = new int[2];
      button.getLocationInWindow(at);
      // Each button's left and right edges lie within 0–480 and its bottom within 800; the top is
      // not checked.
      assertTrue(at[0] >= 0 && at[0] + button.getWidth() <= 480 && at[1] + button.getHeight() <= 800);
    }

    player.seekTo(29_000);
    // 1.5 s of play from 29 s passes the 30 s end.
    play(1500);
    // Ended: the activity pauses and goes back to the start (continuous play is off).
    assertFalse(player.isPlaying());
    // Under 100 ms shows playback went back to the start after the end.
    assertTrue(player.getCurrentPosition() < 100);
  }

  @Test
  @SuppressWarnings("unchecked")
  public void id3FramesInTheStreamReachTheActivityAsFrameTypes() throws Exception {
    // The start fails on the extractor as in playsToTheEnd, and the metadata renderer is handed in
    // afterwards.
    start();
    StreamPlayer player = PlayerActivity.getPlaybackController();
    // An ID3v2.4 tag with one title frame, as a stream's timed metadata carries it.
    byte[] tag = {'I', 'D', '3', 4, 0, 0, 0, 0, 0, 13, 'T', 'I', 'T', '2', 0, 0, 0, 3, 0, 0, 3, 'a', 'b'};
    List<List<MetadataFrame>> seen = new ArrayList<>();
    // Each frame list is recorded and then passed to the activity, as the player's own delivery
    // would.
    player.setCueListener(frames -> {
      seen.add(frames);
      activity.onCueList(frames);
    });
    // The try block closes this second server once the first frame list has arrived.
    try (LocalServer id3 = new LocalServer("application/octet-stream", tag)) {
      // The track's MIME type is the hidden one Id3Decoder checks, keyed with the same call.
      TrackFormat format = TrackFormat.create(null, StringDecoder.split(28, ""), -1, DURATION_US, null);
      NetworkStreamSource http = new NetworkStreamSource("test", null, null, 8000, 8000, false);
      giveTracks(new TimedMetadataRenderer<List<MetadataFrame>>(
          new UriSampleSource(Uri.parse(id3.url("/id3")), http, format), new Id3Decoder(), player, Looper.getMainLooper()));
      waitFor(() -> !seen.isEmpty());
    }
    RawFrame title = (RawFrame) seen.get(0).get(0);
    // The id must match the one Id3Test expects, formatted with the same StringLookup pattern.
    assertEquals(String.format(StringLookup.regionMatches("", 5), 'T', 'I', 'T', '2'), title.id);
    // The first body byte is the encoding byte, 3.
    assertEquals(3, title.data[0]);
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void subtitlesShowInTheCaptionStyleAndThePopupsSwitchTracks() throws Exception {
    start();
    StreamPlayer player = PlayerActivity.getPlaybackController();
    // One TTML paragraph spans the whole 30 s, so "Hello" shows wherever playback is.
    String ttml = "<tt><body><p begin=\"0s\" end=\"30s\">Hello</p></body></tt>";
    try (LocalServer text = new LocalServer("application/ttml+xml", ttml.getBytes())) {
      NetworkStreamSource http = new NetworkStreamSource("test", null, null, 8000, 8000, false);
      Renderer[] renderers = new Renderer[StreamPlayer.RENDERER_COUNT];
      renderers[1] = new CodecTrackRenderer(new UriSampleSource(Uri.parse(url), http,
          TrackFormat.createAudioFormat(null, "audio/mp4a-latm", -1, -1, DURATION_US, 2, 44100, null, "en")),
          false, player.getMainHandler(), player, null);
      renderers[2] = new TextRenderer(new UriSampleSource(Uri.parse(text.url("/subtitles")), http,
          TrackFormat.create(null, "application/ttml+xml", -1, DURATION_US, "en")), player, Looper.getMainLooper(),
          new TtmlParser());
      // This setRenderers call passes no bandwidth meter.
      player.setRenderers(renderers, null);
      waitFor(() -> player.getPlaybackState() == Player.STATE_READY);

      activity.showAudioPopup(PlayerActivity.getPlayPauseButton(activity));
      PopupMenu audio = ShadowPopupMenu.getLatestPopupMenu();
      // The audio popup lists two items. Clicking item 0 leaves slot 1 with track -1, meaning no
      // audio track.
      assertEquals(2, audio.getMenu().size());
      shadowOf(audio).getOnMenuItemClickListener().onMenuItemClick(audio.getMenu().getItem(0));
      assertEquals(-1, player.getSelectedTrack(1));

      // Text is off until the text popup switches its track on.
      assertEquals(-1, player.getSelectedTrack(2));
      activity.showTextPopup(PlayerActivity.getPlayPauseButton(activity));
      PopupMenu textMenu = ShadowPopupMenu.getLatestPopupMenu();
      assertEquals(2, textMenu.getMenu().size());
      // Item 1 of the text popup selects text track 0.
      shadowOf(textMenu).getOnMenuItemClickListener().onMenuItemClick(textMenu.getMenu().getItem(1));
      assertEquals(0, player.getSelectedTrack(2));
      SubtitleLayout subtitles = activity.findViewById(R.id.subtitles);
      // waitFor polls until the cue reaches the subtitle view.
      waitFor(() -> subtitles.getText().toString().equals("Hello"));
    }
    SubtitleLayout subtitles = activity.findViewById(R.id.subtitles);
    CaptioningManager captioning = activity.getSystemService(CaptioningManager.class);
    // The text color comes from the user's captioning style.
    assertEquals(CaptionStyleCompat.fromCaptionStyle(captioning.getUserStyle()).foregroundColor,
        subtitles.getCurrentTextColor());
    Screens.show(activity, "subtitles");
    // The expected size is 0.0533 × font scale × view height. A 400 px view at scale 1 gives about
    // 21.3 px, and 0.5 px of difference is allowed.
    assertEquals(0.0533f * captioning.getFontScale() * subtitles.getHeight(), subtitles.getTextSize(), 0.5f);
  }

  @Test
  public void seeksByTheButtonsAndTheSeekBar() throws Exception {
    StreamPlayer player = startPlaying();
    play(1000);
    long before = player.getCurrentPosition();
    // From about 1000 ms, forward goes to about 11000 ms and backward returns to about 1000 ms,
    // each within 50 ms.
    activity.findViewById(R.id.button_forward).performClick();
    play(20);
    assertEquals(before + 10_000, player.getCurrentPosition(), 50);
    activity.findViewById(R.id.button_backward).performClick();
    play(20);
    assertEquals(before, player.getCurrentPosition(), 50);

    SeekBar seekBar = PlayerActivity.getSeekBar(activity);
    seekBar.setProgress(20_000);
    // The seek happens in onStopTrackingTouch, which is called by hand after setting the progress
    // to 20,000 ms.
    shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    play(20);
    assertEquals(20_000, player.getCurrentPosition(), 50);
  }

  @Test
  public void controlsHideAfterFiveSecondsAndATapBringsThemBack() throws Exception {
    start();
    View controls = PlayerActivity.getControlsRoot(activity);
    assertEquals(View.VISIBLE, controls.getVisibility());
    // Sleeps past the five-second hide delay in real time, then runs 400 ms of loopers so the hide
    // is applied.
    Thread.sleep(5500);
    play(400);
    assertEquals(View.GONE, controls.getVisibility());

    View root = activity.findViewById(R.id.root);
    // A touch-down at (10, 10) on the root brings the controls back fully opaque within 400 ms.
    root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    play(400);
    assertEquals(View.VISIBLE, controls.getVisibility());
    assertEquals(1f, controls.getAlpha(), 0.01f);
  }

  @Test
  public void anUnreachableUrlShowsTheLoadErrorAndTheScreenStaysUsable() throws Exception {
    // The server is closed before start, so the playlist request cannot connect.
    server.close();
    start();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(activity.getString(R.string.movie_load_error_msg), shadowOf(dialog).getMessage().toString());
    // After OK dismisses the dialog, the activity stays open with its play button enabled and the
    // bar hidden.
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idleAll();
    assertFalse(dialog.isShowing());
    assertEquals(View.INVISIBLE, PlayerActivity.getProgressBar(activity).getVisibility());
    assertTrue(PlayerActivity.getPlayPauseButton(activity).isEnabled());
    assertFalse(activity.isFinishing());
  }

  @Test
  public void aStreamOfAnotherTypeStopsTheStart() {
    // With a title, launchPlayer's last blank-keyed extra is the title, which names no HLS stream.
    url = server.url("/clip/movie.mp4");
    // The extra keyed by this StringCipher call carries the title "Clip".
    Intent intent = launchIntent().putExtra(StringCipher.regionMatches("", -75), "Clip");
    try {
      Robolectric.buildActivity(PlayerActivity.class, intent).setup();
      fail();
    } catch (IllegalStateException expected) {
      // The expected message is the StringLookup string followed by 3.
      assertEquals(StringLookup.regionMatches("", -79) + 3, expected.getMessage());
    }
  }

  @Test
  public void aCallFocusLossAndNoisyOutputPauseAndAPresentationRouteFinishes() throws Exception {
    StreamPlayer player = startPlaying();
    View playPause = PlayerActivity.getPlayPauseButton(activity);
    // A ringing call state pauses playback.
    shadowOf(activity.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
    assertFalse(player.isPlaying());

    // Each click resumes playback before the next focus change is checked.
    playPause.performClick();
    // A full loss pauses and a later gain does not resume playback. A transient loss that allows
    // ducking pauses, and gain resumes it.
    activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
    assertFalse(player.isPlaying());
    activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
    assertFalse(player.isPlaying());

    playPause.performClick();
    activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
    assertFalse(player.isPlaying());
    activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
    assertTrue(player.isPlaying());

    // Becoming noisy: the receiver's action is hidden, so the broadcast is keyed with the same call.
    activity.sendBroadcast(new Intent(StringLookup.regionMatches("", 86)));
    idleAll();
    assertFalse(player.isPlaying());

    // The MediaRouter stand-in finds no route; here it reports one with a presentation display.
    MediaRouter router = MediaRouter.getInstance(activity);
    // MediaRouter's private callbacks field and the RouteInfo constructor are reached by
    // reflection.
    Field callbacks = MediaRouter.class.getDeclaredField("callbacks");
    callbacks.setAccessible(true);
    Constructor<MediaRouter.RouteInfo> newRoute =
        MediaRouter.RouteInfo.class.getDeclaredConstructor(String.class, Display.class);
    newRoute.setAccessible(true);
    // The route's presentation display is the activity's default display. Telling each registered
    // callback about it makes the activity finish.
    MediaRouter.RouteInfo route = newRoute.newInstance(null, activity.getWindowManager().getDefaultDisplay());
    for (MediaRouter.Callback callback : new ArrayList<>((List<MediaRouter.Callback>) callbacks.get(router))) {
      callback.onRoutePresentationDisplayChanged(router, route);
    }
    assertTrue(activity.isFinishing());
  }

  @Test
  public void aDestroyedPlayerHearsNoMoreCalls() throws Exception {
    start();
    // After destroy, a ringing call must leave inCall false, which shows the phone listener no
    // longer reaches the activity.
    controller.pause().stop().destroy();
    controller = null;
    shadowOf(activity.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
    assertFalse((Boolean) CoreTesting.field(activity, "inCall"));
  }

  @Test
  public void leavingAndReturningResumesAtTheSavedPosition() throws Exception {
    StreamPlayer player = startPlaying();
    play(3000);
    long position = player.getCurrentPosition();
    // Pausing and resuming builds a new player, and it starts at the position saved before the
    // pause.
    controller.pause();
    controller.resume();
    assertNotSame(player, PlayerActivity.getPlaybackController());
    assertEquals(position, PlayerActivity.getPlaybackController().getCurrentPosition());
  }

  /** Takes the player's commands where TaskManager would. */
  public static final class CommandLog {
    /**
     * Commands are kept in the order EventBus delivers them. The subscriber is registered for one
     * test and removed in its finally block.
     */
    final List<PlayerMessages.CommandEvent> commands = new ArrayList<>();

    @Subscribe
    public void onCommand(PlayerMessages.CommandEvent event) {
      commands.add(event);
    }
  }

  @Test
  public void anHdmiAudioPlugChangeRestartsThePlayerThroughItsMonitor() throws InterruptedException {
    StreamPlayer first = startPlaying();
    // The action comes from a StringDecoder call. The extras report plug state 1 and six channels,
    // and the monitor replaces the player.
    activity.sendBroadcast(new Intent(StringDecoder.split(4, ""))
        .putExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 1)
        .putExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 6));
    idleAll();
    assertNotSame(first, PlayerActivity.getPlaybackController());
  }

  @Test
  public void nextAndPreviousSendTheirCommandsAndTheEndAsksForTheNextClip() throws Exception {
    CommandLog taskManager = new CommandLog();
    List<PlayerMessages.CommandEvent> commands = taskManager.commands;
    EventBus.getDefault().register(taskManager);
    try {
      StreamPlayer player = startPlaying();
      // Next sends extra 1 and disables its own button until an answer arrives. Previous sends -1.
      activity.findViewById(R.id.next_clip_control).performClick();
      assertEquals(1, commands.get(0).getExtras().getInt(StringTable.split(165, "")));
      assertFalse(activity.findViewById(R.id.next_clip_control).isEnabled());
      activity.findViewById(R.id.prev_clip_control).performClick();
      assertEquals(-1, commands.get(1).getExtras().getInt(StringTable.split(133, "")));

      // TaskManager.playStream's answer: its name and the runnable's names are all hidden (blank), so the
      // runnable takes it for the continuous-play flag, re-enables the buttons and loads no new media.
      Bundle bundle = new Bundle();
      bundle.putString(StringDecoder.split(899, ""), server.url("/clip/next.m3u8"));
      EventBus.getDefault().post(new PlayerMessages.BundleEvent(StringDecoder.split(172, ""), bundle));
      assertTrue(activity.findViewById(R.id.next_clip_control).isEnabled());
      // The same player instance shows that no new media was loaded.
      assertSame(player, PlayerActivity.getPlaybackController());

      // With continuous play on, the end asks for the next clip instead of going back to the start.
      activity.onContinuousChanged(true);
      player.seekTo(29_500);
      // 1 s of play from 29.5 s reaches the 30 s end.
      play(1000);
      PlayerMessages.CommandEvent last = commands.get(commands.size() - 1);
      // The default of -1 makes a missing extra fail this check instead of reading as 0.
      assertEquals(0, last.getExtras().getInt(StringLookup.regionMatches("", 9), -1));
      assertEquals(StringLookup.regionMatches("", 559), last.getName());
    } finally {
      EventBus.getDefault().unregister(taskManager);
    }
  }

  @Test
  public void logMenuSwitchesItsLevelAndTheDebugTextRefreshesEachSecond() throws Exception {
    StreamPlayer player = startPlaying();
    View anchor = PlayerActivity.getPlayPauseButton(activity);
    activity.showLogMenu(anchor);
    PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
    // Menu item 1 turns DebugFlags on and item 0 turns it off again.
    shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
    assertTrue(DebugFlags.isEnabled());
    shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
    assertFalse(DebugFlags.isEnabled());

    TextView debugText = new TextView(activity);
    activity.addContentView(debugText, new ViewGroup.LayoutParams(100, 100));
    new PlaybackInfoUpdater(player, debugText).startUpdates();
    String first = debugText.getText().toString();
    // The debug text starts with the current position and ends with the codec counters'
    // description.
    assertTrue(first, first.startsWith(String.valueOf(player.getCurrentPosition())));
    assertTrue(first, first.endsWith(player.getCodecCounters().describe()));
    // At least one output buffer has been rendered by this point.
    assertTrue(player.getCodecCounters().renderedOutputBufferCount > 0);
    play(1000);
    // After 1 s of play the next refresh has changed the text.
    assertNotEquals(first, debugText.getText().toString());
  }
}
