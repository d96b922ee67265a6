/*
 * Coordinates protected media playback: it initializes and personalizes the DRM runtime, checks a
 * per-content license and, when none is stored, obtains a service token from a remote endpoint,
 * caching it in shared preferences, and hands it to the runtime. A PlaylistProxy, rebuilt by
 * restartProxy or by a license check with retry, turns content references into local URLs. Those
 * URLs either feed the internal MediaPlayer (playFromParams) or are passed on through EventBus and
 * to PlayerActivity (playStream, launchPlayer). Playback state, duration and position go out as
 * EventBus events, with a one-second Timer driving position updates, and audio focus callbacks
 * duck, restore or stop output. initialize must be called with an Activity before anything that
 * reads preferences, the data directory or audio focus, and the proxy must exist before makeUrl is
 * reached.
 */
package net.fensaria.islandtv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.quasaza.wasabi.ErrorCodeException;
import com.quasaza.wasabi.media.MediaStream;
import com.quasaza.wasabi.media.PlaylistProxy;
import com.quasaza.wasabi.media.PlaylistProxyListener;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages the Wasabi DRM runtime, the playlist proxy and audio playback.
 */
public class TaskManager implements PlaylistProxyListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * Set only by initialize; the preference helpers, both getDir calls, MediaPlayer.create and
     * startActivity all go through it, so calling them before initialize dereferences null.
     */
    private Activity activity;
    /**
     * Created lazily by getInstance with no locking, so the first call is expected to come from a
     * single thread.
     */
    private static TaskManager instance;
    /**
     * Created fresh by each playFromParams after the previous instance is stopped, reset and
     * released; null until then, which is why seek, pause, resume and isPlaying check it first.
     */
    private MediaPlayer player;
    private AudioManager audioManager;
    /**
     * Created by releaseAudioFocus while playing; as long as it is non-null, the focus-gain and
     * duck handlers leave the player volume alone so they do not fight the fade.
     */
    private Timer fadeTimer;
    /**
     * At most one position timer exists, because startPositionUpdates cancels any previous one
     * before creating the next.
     */
    private Timer positionTimer;
    /**
     * Boxed, but the constructor sets it to false so the negation in the repeat command cannot
     * unbox null; launchPlayer resets it and reloads the stored value.
     */
    private Boolean repeatMode;
    /**
     * Stored by launchPlayer and handed to Logger when the matching command arrives, but only if
     * non-null.
     */
    private String lastKey;
    /**
     * Tags every duration, position and state event, so listeners can tell which item an event
     * belongs to; it can be null when the parameters held no URL.
     */
    private String currentUrl;
    private Boolean muted;
    /**
     * Set to 1.0f just before a fade-out starts and exposed through the static getVolume and
     * setVolume.
     */
    private float volume;
    /**
     * Injected through setHandler and passed to the PlaylistProxy that activateLicense creates;
     * restartProxy uses a new Handler instead.
     */
    private Handler handler;
    /**
     * True from a can-duck focus loss until focus is gained again; playFromParams reads it so a
     * track started during ducking also begins at 0.3 volume.
     */
    private boolean ducked = false;
    /**
     * Caches whether focus is held, so acquireAudioFocus does not request it twice; focus loss and
     * releaseAudioFocus clear it.
     */
    private boolean hasAudioFocus = false;
    /**
     * Set by setPlaylist and walked by the next-item command in onCommand, which only replaces
     * playlistIndex after a bounds check.
     */
    private List<HashMap> playlist = null;
    private int playlistIndex = 0;
    private int errorCount = 0;

    /**
     * no access
     */
    private TaskManager() {
        // Only getInstance can call this, so the two boxed flags start at false on the single
        // instance.
        repeatMode = false;
        muted = false;
    }

    /**
     * Builds the key as a fixed prefix followed by name and writes only if that key is present;
     * commit writes synchronously, and the method returns this for chaining.
     */
    private final TaskManager removePreference(String name) {
        StringBuilder identifier = new StringBuilder()
                .append(StringDecoder.split(9, ""));
        identifier.append(name);

        SharedPreferences prefs = this.getActivity().getSharedPreferences(StringCipher.regionMatches("", 9), Context.MODE_PRIVATE);
        if (prefs.contains(identifier.toString())) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(identifier.toString());
            editor.commit();
        }
        return this;
    }

    /**
     * Returns "" for a missing key, so callers can treat empty and absent the same way.
     */
    private final String readPreference(String name) {
        SharedPreferences prefs = this.getActivity().getSharedPreferences(StringDecoder.split(3, ""), Context.MODE_PRIVATE);

        if (! prefs.contains(name))
            return "";
        else
            return prefs.getString(name, "");
    }

    /**
     * Overwrites any earlier value under the same name; commit blocks until the write is done, and
     * the method returns this for chaining.
     */
    private final TaskManager savePreference(String name, String value) {
        SharedPreferences prefs = this.getActivity().getSharedPreferences(StringDecoder.split(-11, ""), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(name, value);
        editor.commit();
        return this;
    }

    /**
     * Returns at once if focus is already cached; otherwise it requests full STREAM_MUSIC focus
     * with this object as listener and records the result, so a refusal leaves the flag false.
     */
    private final boolean acquireAudioFocus() {
        if (this.hasAudioFocus)
            return this.hasAudioFocus;

        int r = this.activity.getSystemService(AudioManager.class)
                .requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (r == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            this.hasAudioFocus = true;
            return true;
        }
        else {
            this.hasAudioFocus = false;
            return false;
        }
    }

    private final Activity getActivity() {
        return this.activity;
    }

    /**
     * The session token is the user key held by AuthManager and goes into the body of the token
     * request.
     */
    private final String getSessionToken() {
        String token = AuthManager.getInstance().getUserKey();
        return token;
    }

    /**
     * Returns a token for content name and the second argument (activateLicense passes the device
     * ID). A cached value stored under prefix + name + p is returned without network traffic.
     * Otherwise a JSON POST carrying the session token, p and name is sent, and the returned value
     * is cached. Any failure path returns null: a non-2xx reply, a false success flag, a name
     * mismatch, a JSON error or an IOException.
     */
    private final String fetchStreamUrl(String name, String p) {
        StringBuilder k = new StringBuilder()
                .append(StringCipher.regionMatches("", 142));
        k.append(name)
                .append(p);
        String key = this.readPreference(k.toString());
        // A non-empty cached value is returned here without contacting the server.
        if (key != "") {
            StringBuilder j = new StringBuilder().append(StringDecoder.split(44, ""));
            j.append(key);
            DebugLog.log(StringCipher.regionMatches("", 173), j.toString());
            return key;
        }
        StringBuilder s = new StringBuilder().append(StringDecoder.split(703, ""));
        s.append(name);
        DebugLog.log(StringDecoder.split(-89, ""), s.toString());
        // Builds the request body, the fixed endpoint URL and two headers, one of which carries
        // the id from MainActivity.getId.
        MediaType JSON = MediaType.parse(StringCipher.regionMatches("", 73));
        String url = StringCipher.regionMatches("", 47);
        OkHttpClient client = new OkHttpClient();
        JSONObject postObj = new JSONObject();
        try {
            postObj.put(StringCipher.regionMatches("", 671), this.getSessionToken());
            postObj.put(StringDecoder.split(2745, ""), p);
            postObj.put(StringCipher.regionMatches("", 9), name);
            String postBody = postObj.toString();

            RequestBody body = RequestBody.create(JSON, postBody);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .header(StringCipher.regionMatches("", 1125), StringCipher.regionMatches("", 741))
                    .addHeader(StringCipher.regionMatches("", 2295), MainActivity.getId(this.activity))
                    .build();
            // execute() is synchronous, so the calling thread blocks until the response or an
            // IOException arrives.
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful())
                return null;
            String resultJson = response.body().string();
            JSONObject rjo = new JSONObject(resultJson);
            boolean success = rjo.getBoolean(StringDecoder.split(127, ""));
            if (! success) {
                DebugLog.log(StringCipher.regionMatches("", 1927), StringCipher.regionMatches("", 6));
                return null;
            }
            // The response must echo the requested name; otherwise the result is rejected instead
            // of being cached under this content's key.
            if (! name.equals(rjo.getString(StringCipher.regionMatches("", 4)))) {
                DebugLog.log(StringDecoder.split(119, ""), StringCipher.regionMatches("", 3) +
                        rjo.getString(StringDecoder.split(84, "")));
                return null;
            }
            String z = rjo.getString(StringDecoder.split(21, ""));
            if (z == null) {
                DebugLog.log(StringCipher.regionMatches("", 285), StringCipher.regionMatches("", 162));
                return null;
            }
            String lur = rjo.getString(StringDecoder.split(70, ""));
            DebugLog.log(StringDecoder.split(6, ""), StringDecoder.split(-87, "") + lur);
            // Caching under the same composite key lets the next call with the same name and p
            // skip the network; a later processing failure makes activateLicense call
            // removePreference.
            this.savePreference(k.toString(),lur);
            return lur;
        } catch (JSONException e) {
            DebugLog.log(StringDecoder.split(1015, ""), StringCipher.regionMatches("", 357) + e.toString());
        } catch (IOException e) {
            // request failed, no token available
        }
        return null;
    }

    /**
     * Sends the same state and detail pair both as a local broadcast and as an EventBus
     * StreamEvent, so listeners of either kind learn that playback stopped.
     */
    private final void broadcastPlaybackStop() {
        String state = StringDecoder.split(114, "");
        String detail = StringCipher.regionMatches("", 43);
        Intent intent = new Intent(StringCipher.regionMatches("", 6));
        intent.putExtra(StringDecoder.split(9, ""), state);
        intent.putExtra(StringDecoder.split(297, ""), detail);
        // The application context comes from AppContextHolder rather than the stored activity.
        LocalBroadcastManager.getInstance(AppContextHolder.get()
                .getApplicationContext()).sendBroadcast(intent);
        EventBus.getDefault().post(new StreamEvent(state, detail));
    }

    /**
     * singleton access method
     */
    public static TaskManager getInstance() {
        // Not synchronized; two threads racing on the first call could each construct an instance.
        if (instance == null)
            instance = new TaskManager();
        return instance;
    }

    /**
     * Null until restartProxy or activateLicense with retry succeeds, and set back to null when
     * stopped or when start fails; the three play methods call makeUrl on it inside catch blocks
     * that take the resulting exception.
     */
    private PlaylistProxy playlistProxy;

    /**
     * These static accessors take the instance and expose the private player, volume, timers and
     * URL to other classes without making the fields public.
     */
    public static MediaPlayer getPlayer(TaskManager manager) {
        return manager.player;
    }

    public static float getVolume(TaskManager manager) {
        return manager.volume;
    }

    public static void setVolume(TaskManager manager, float volume) {
        manager.volume = volume;
    }

    public static Timer getFadeTimer(TaskManager manager) {
        return manager.fadeTimer;
    }

    public static void setFadeTimer(TaskManager manager, Timer timer) {
        manager.fadeTimer = timer;
    }

    public static Timer getPositionTimer(TaskManager manager) {
        return manager.positionTimer;
    }

    public static String getCurrentUrl(TaskManager manager) {
        return manager.currentUrl;
    }

    /**
     * Stores the activity and its AudioManager, then, holding the instance monitor, points the DRM
     * runtime at a private app directory and personalizes it if it is not already. Errors are
     * logged and not rethrown, so callers get this back for chaining either way.
     */
    public TaskManager initialize(Activity activity) {
        this.activity = activity;
        this.audioManager = activity.getSystemService(AudioManager.class);
        try {
            synchronized (this) {
                DebugLog.log(StringDecoder.split(5, ""), StringDecoder.split(-33, ""));

                // Define location where persistent Wasabi data will be stored
                File f = this.getActivity().getDir(StringCipher.regionMatches("", 11), Context.MODE_PRIVATE);
                String dataDir = f.getAbsolutePath();

                StringBuilder k = new StringBuilder().append(StringDecoder.split(3, ""));
                k.append(dataDir);
                DebugLog.log(StringDecoder.split(12, ""), k.toString());

                // Initialize the Wasabi Runtime
                com.quasaza.wasabi.Runtime.initialize(dataDir);

                // Personalize the Wasabi Runtime if needed.
                if (!com.quasaza.wasabi.Runtime.isPersonalized())
                    com.quasaza.wasabi.Runtime.personalize();
            }
        } catch (ErrorCodeException e) {
            DebugLog.log(StringCipher.regionMatches("", 10), StringDecoder.split(-3, "") + e.getLocalizedMessage());
        } catch (Exception e) {
            DebugLog.log(StringCipher.regionMatches("", 651), StringCipher.regionMatches("", -39) + e.getLocalizedMessage());
        }
        return this;
    }

    /**
     * release resources when we are done
     */
    public void release() {
        synchronized (this) {
            try {
                com.quasaza.wasabi.Runtime.shutdown();
            } catch (ErrorCodeException e) {
                DebugLog.log(StringDecoder.split(136, ""), e.toString());
            }
            if (this.playlistProxy != null) {
                try {
                    this.playlistProxy.stop();
                } catch (ErrorCodeException e) {
                    DebugLog.log(StringCipher.regionMatches("", 189), e.toString());
                }
                this.playlistProxy = null;
            }
        }
    }

    /**
     * Stops and drops any existing proxy before creating a new one, so only one proxy runs. new
     * Handler() binds to the calling thread's Looper, so this needs a thread that has one. If
     * start fails, the field stays null.
     */
    public void restartProxy() {
        if (this.playlistProxy != null) {
            try {
                this.playlistProxy.stop();
            } catch (ErrorCodeException e) {
                DebugLog.log(StringDecoder.split(-27, ""), e.toString());
            }
            this.playlistProxy = null;
        }

        try {
            this.playlistProxy = new PlaylistProxy(EnumSet.noneOf(PlaylistProxy.Flags.class), this, new Handler());
            this.playlistProxy.start();
        } catch (ErrorCodeException e) {
            DebugLog.log(StringDecoder.split(45, ""), StringCipher.regionMatches("", 40) + e.getLocalizedMessage());
            this.playlistProxy = null;
        }
    }

    /**
     * Keeps a reference to the list rather than a copy, so the next-item command in onCommand sees
     * later changes to it.
     */
    public void setPlaylist(List<HashMap> playlist, int index) {
        switch (Integer.parseInt("0")!=0?1:1) {
            case 1:
                this.playlistIndex = index;
                this.playlist = playlist;
                break;
        }
    }

    /**
     * validates a license key
     *
     * @param key identifier of the content being requested
     * @return true on valid license, false otherwise
     */
    public boolean validateLicense(String key) {
        switch (Integer.parseInt("0")!=0?1:1) {
            case 1:
                return this.activateLicense(key, true);
        }
        return false;
    }

    /**
     * Checks the license without restarting the proxy, opens file as a DCF MediaStream and buffers
     * the whole decrypted content in memory. Returns null if the license check, the open or any
     * read fails.
     */
    public byte[] readProtectedContent(String key, String file) {
        if (! this.activateLicense(key, false)) {
            DebugLog.log(StringDecoder.split(129, ""), StringCipher.regionMatches("", 3));
            return null;
        }

        DebugLog.log(StringCipher.regionMatches("", 143), StringCipher.regionMatches("", 3) + file);
        MediaStream stream;
        try {
            stream = new MediaStream(file, MediaStream.SourceType.DCF,
                    new MediaStream.FormatInfoGeneric());
        } catch (NullPointerException | ErrorCodeException e) {
            DebugLog.log(StringCipher.regionMatches("", -22), StringCipher.regionMatches("", 559));
            DebugLog.log(StringDecoder.split(649, ""), e.getLocalizedMessage());
            return null;
        }

        // Reads in 4000-byte chunks until read returns -1; each chunk writes only the n bytes
        // actually read.
        byte[] buf = new byte[4000];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            while (true) {
                int n = stream.read(buf);
                if (n == -1) {// end of stream
                    break;
                } else {
                    bos.write(buf, 0, n);
                }
            }
            stream.close();
            bos.close();
        } catch (ErrorCodeException | IOException e) {
            e.printStackTrace();
            // Closes the stream on the error path as well; a failure while closing is ignored
            // because null is returned either way.
            try {
                stream.close();
            } catch (ErrorCodeException ignored) {
            }
            return null;
        }
        return bos.toByteArray();
    }

    /**
     * Re-initializes the runtime with the same directory used by initialize, reads the device ID
     * and checks the stored license for key. If that check throws, a token is fetched (cached or
     * remote) and processed. With retry true, success also rebuilds the proxy using the handler
     * field. Returns false on any failure.
     */
    public boolean activateLicense(String key, boolean retry) {
        try {
            DebugLog.log(StringDecoder.split(77, ""), StringCipher.regionMatches("", 111) + key);
            synchronized (this) {
                DebugLog.log(StringCipher.regionMatches("", 103), StringDecoder.split(3, ""));

                // Define location where persistent Wasabi data will be stored
                File f = this.getActivity().getDir(StringDecoder.split(689, ""), Context.MODE_PRIVATE);
                String dataDir = f.getAbsolutePath();

                StringBuilder k = new StringBuilder().append(StringCipher.regionMatches("", 12));
                k.append(dataDir);
                DebugLog.log(StringCipher.regionMatches("", -37), k.toString());

                // Initialize the Wasabi Runtime
                com.quasaza.wasabi.Runtime.initialize(dataDir);

                // Personalize the Wasabi Runtime if needed.
                if (!com.quasaza.wasabi.Runtime.isPersonalized())
                    com.quasaza.wasabi.Runtime.personalize();
            }

            synchronized (this) {
                String deviceID = (String) com.quasaza.wasabi.Runtime
                        .getProperty(com.quasaza.wasabi.Runtime.Property.NEMO_DEVICE_ID);
                DebugLog.log(StringDecoder.split(170, ""), StringDecoder.split(26, "") + deviceID);

                try {
                    // If there is no valid license stored already for the user to play this content
                    // a valid license is requested based on server response and stored in
                    // the local license store
                    com.quasaza.wasabi.Runtime.checkLicense(key);
                } catch (ErrorCodeException e) {
                    // Reached only when no valid license is stored; the content key and device ID
                    // form both the cache key and the request.
                    String j = fetchStreamUrl(key, deviceID);
                    DebugLog.log(StringDecoder.split(40, ""), StringDecoder.split(5, "") + j);

                    // Both null (fetch failure) and an empty token count as no license.
                    if ((j == null) || (j.equals(""))) {
                        DebugLog.log(StringDecoder.split(5, ""), StringDecoder.split(1961, ""));
                        return false;
                    }

                    // The start time only feeds the log line that reports how long token
                    // processing took.
                    long start = System.currentTimeMillis();
                    try {
                        com.quasaza.wasabi.Runtime.processServiceToken(j);
                        DebugLog.log(StringDecoder.split(34, ""), StringCipher.regionMatches("", 16) + (System.currentTimeMillis() - start));
                    } catch (ErrorCodeException e2) {
                        DebugLog.log(StringDecoder.split(104, ""), StringDecoder.split(4, "") + e2.getLocalizedMessage());
                        // A token the runtime rejects causes the matching preference entry for key
                        // to be removed before returning false.
                        this.removePreference(key);
                        return false;
                    }
                }
            }
        } catch (NullPointerException e3) {
            DebugLog.log(StringDecoder.split(5, ""), StringCipher.regionMatches("", 595));
            e3.printStackTrace();
            return false;
        } catch (ErrorCodeException e4) {
            DebugLog.log(StringCipher.regionMatches("", 33), StringCipher.regionMatches("", 85) + e4.getLocalizedMessage());
            return false;
        }

        // readProtectedContent passes false, so it returns here and leaves the running proxy
        // untouched.
        if (!retry)
            return true;

        // The old proxy is stopped first so the new one does not run next to it; a stop error is
        // logged and the field is still cleared.
        if (this.playlistProxy != null) {
            try {
                this.playlistProxy.stop();
            } catch (ErrorCodeException e) {
                DebugLog.log(StringCipher.regionMatches("", 18), e.toString());
            }
            this.playlistProxy = null;
        }

        try {
            this.playlistProxy = new PlaylistProxy(EnumSet.noneOf(PlaylistProxy.Flags.class),this,handler);
            this.playlistProxy.start();
            return true;
        } catch (ErrorCodeException e) {
            DebugLog.log(StringDecoder.split(46, ""), StringDecoder.split(6, "") + e.getLocalizedMessage());
            return false;
        }
    }

    @Override
    public void onErrorNotification(int errorCode, String errorString) {
        DebugLog.log(StringCipher.regionMatches("", 5), StringDecoder.split(-74, "") + Integer.toString(errorCode) + errorString);
    }

    /**
     * Returns this so callers can chain it with initialize before the first license check.
     */
    public TaskManager setHandler(Handler handler) {
        switch (Integer.parseInt("0")!=0?1:1) {
            case 1:
                this.handler = handler;
                break;
        }
        return this;
    }

    /**
     * Wraps the flag in a Bundle and posts it as a BundleEvent; the repeat toggle in onCommand
     * calls this after persisting the new value.
     */
    public void postRepeatChanged(Boolean repeat) {
        Bundle b = new Bundle();
        switch (Integer.parseInt("0")!=0?1:1) {
            case 1:
                b.putBoolean(StringDecoder.split(-81, ""), repeat);
                break;
        }
        EventBus.getDefault().post(new PlayerMessages.BundleEvent(StringDecoder.split(133, ""), b));
    }

    /**
     * Plays one item through the internal player in this order: license check with proxy rebuild,
     * audio focus, cached-file lookup, proxy URL, fresh MediaPlayer, seek, volume, start, then
     * events and position timer. If the license check or focus request fails, it broadcasts a
     * stop, posts an empty-state event and returns.
     */
    public void playFromParams(HashMap values) {
        DebugLog.log(StringDecoder.split(567, ""), StringDecoder.split(4, "") +
                (String) values.get(StringCipher.regionMatches("", 65)));
        DebugLog.log(StringCipher.regionMatches("", 11), StringCipher.regionMatches("", 39));
        if (!this.validateLicense((String) values.get(StringCipher.regionMatches("", 120)))) {
            this.broadcastPlaybackStop();
            switch (Integer.parseInt("0")!=0?1:1) {
                case 1:
                    EventBus.getDefault().post(new PlaybackStateEvent((String) values.get(StringCipher.regionMatches("", 357)), ""));
                    break;
            }
            DebugLog.log(StringCipher.regionMatches("", 243), StringCipher.regionMatches("", 96));
            return;
        }

        if (!this.acquireAudioFocus()) {
            this.broadcastPlaybackStop();
            switch (Integer.parseInt("0")!=0?1:1) {
                case 1:
                    EventBus.getDefault().post(new PlaybackStateEvent((String) values.get(StringCipher.regionMatches("", 567)), ""));
                    break;
            }
            DebugLog.log(StringCipher.regionMatches("", 1395), StringCipher.regionMatches("", 6));
            return;
        }

        // only a cached file gives a source for the proxy
        String source = null;
        // currentUrl is replaced even when the map has no URL, so later events can be tagged null.
        this.currentUrl = (String) values.get(StringCipher.regionMatches("", 121));
        if (this.currentUrl != null) {
            StorageManager cm = StorageManager.getInstance();
            StringBuilder prepareCacheUrl = new StringBuilder();
            switch (Integer.parseInt("0")!=0?1:1) {
                case 1:
                    prepareCacheUrl.append(StringCipher.regionMatches("", 4));
            }
            prepareCacheUrl.append(this.currentUrl);

            // The cache lookup uses a prefixed form of the URL; only when it reports a file does
            // source get a value.
            if (cm.hasFile(prepareCacheUrl.toString())) {
                cm = StorageManager.getInstance();
                StringBuilder icUrl = new StringBuilder();
                // Case 1 has no break, and the selector is always 1, so both appends run: the
                // prefix and then the URL, giving the key passed to resolvePath.
                switch (Integer.parseInt("0")!=0?1:1) {
                    case 1:
                        icUrl.append(StringDecoder.split(51, ""));
                    case 0:
                        icUrl.append(this.currentUrl);
                        String cachedUrl = cm.resolvePath(icUrl.toString());
                        // The proxy source is a fixed prefix followed by the resolved local path.
                        source = StringCipher.regionMatches("", -13) + cachedUrl;
                        StringBuilder p = new StringBuilder()
                                .append(StringCipher.regionMatches("", 1591));
                        p.append(source);
                        DebugLog.log(StringCipher.regionMatches("", 83), p.toString());
                        DebugLog.log(StringDecoder.split(8, ""), cachedUrl + source);
                        // The existence check only selects which log line is written; source is
                        // used whether or not the file exists.
                        File f = new File(cachedUrl);
                        if (f.exists()) {
                            switch (Integer.parseInt("0")!=0?1:1) {
                                case 1:
                                    StringBuilder j = new StringBuilder().append(StringDecoder.split(3591, ""));
                                    j.append(f.toString());
                                    DebugLog.log(StringDecoder.split(-28, ""), j.toString());
                            }
                        }
                        else {
                            switch (Integer.parseInt("0")!=0?1:1) {
                                case 1:
                                    StringBuilder j = new StringBuilder().append(StringDecoder.split(96, ""));
                                    j.append(f.toString());
                                    DebugLog.log(StringCipher.regionMatches("", 5), j.toString());
                            }
                        }
                        DebugLog.log(StringCipher.regionMatches("", 6), StringDecoder.split(1581, ""));
                        break;
                }
            }
        }

        // If no cached file was found, source is still null when it reaches makeUrl.
        MediaContentTypes contentType = MediaContentTypes.SINGLE_FILE;
        PlaylistProxy.MediaSourceParams params = new PlaylistProxy.MediaSourceParams();
        params.sourceContentType = contentType.getContentType();
        try {
            String url = this.playlistProxy.makeUrl(source, PlaylistProxy.MediaSourceType.SINGLE_FILE, params);
            DebugLog.log(StringDecoder.split(19, ""), StringDecoder.split(57, "") + url.toString());

            // The previous player is stopped, reset and released before replacement, so its native
            // resources are freed even if create then fails.
            if (this.player != null) {
                this.player.stop();
                this.player.reset();
                this.player.release();
                this.player = null;
            }
            // MediaPlayer.create returns null when it cannot prepare the URL; the next call then
            // throws and lands in the catch block below.
            this.player = MediaPlayer.create(this.getActivity(), Uri.parse(url));
            // On completion the position timer is stopped and a state event tagged with currentUrl
            // is posted; the player is not released here.
            this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    DebugLog.log(StringDecoder.split(-45, ""), StringDecoder.split(-42, ""));
                    TaskManager.this.stopPositionUpdates();
                    DebugLog.log(StringCipher.regionMatches("", 1505), StringDecoder.split(4, ""));
                    EventBus.getDefault().post(new PlaybackStateEvent(TaskManager.this.currentUrl, StringCipher.regionMatches("", 2209)));
                }
            });
            this.player.setLooping(false);

            // The start offset is in seconds and negative values are clamped to zero; for example
            // a value of 90 leads to seekTo(90000).
            int start = 0;
            if (values.containsKey(StringCipher.regionMatches("", 36))) {
                start = (Integer) values.get(StringCipher.regionMatches("", 26));
                if (start < 0)
                    start = 0;
            }

            // getDuration is in milliseconds and integer division truncates, so 185400 ms is
            // reported as 185 seconds.
            DurationEvent duration = new DurationEvent(this.currentUrl,this.player.getDuration()/1000);
            switch (Integer.parseInt("0")!=0?1:1) {
                case 1:
                    EventBus.getDefault().post(duration);
                    this.player.seekTo(start * 1000);
                    break;
            }

            // 0.3 matches the level used by the can-duck focus handler, so ducking also holds for
            // a track started while ducked.
            if (this.ducked) {
                this.player.setVolume(0.3f,0.3f);
            }
            else
                this.player.setVolume(1.0f,1.0f);

            this.player.start();
            this.player.pause();
            this.player.start();
            // The state event carries the start offset so listeners can place the position before
            // the first timer tick.
            PlaybackStateEvent pse = new PlaybackStateEvent(this.currentUrl, StringCipher.regionMatches("", 92), start);
            switch (Integer.parseInt("0")!=0?1:1) {
                case 1:
                    EventBus.getDefault().post(pse);
                    this.startPositionUpdates();
                    break;
            }

            DebugLog.log(StringCipher.regionMatches("", 2279), StringCipher.regionMatches("", 6));
        } catch (Exception e) {
            DebugLog.log(StringCipher.regionMatches("", 91), StringDecoder.split(4, "") + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Checks the license using url as the content key, then builds an HLS proxy URL from licKey
     * and posts it in a BundleEvent together with msg, an empty string, the optional name and
     * details serialized to JSON. Playback itself happens wherever that event is handled; a
     * license failure or any exception posts a RequestInfo instead.
     */
    public void playStream(String url, String licKey, String name, HashMap details, String msg) {
        DebugLog.log(StringDecoder.split(4, ""), new StringBuilder()
                .append(StringCipher.regionMatches("", 451))
                .append(url)
                .append(" ")
                .append(licKey)
                .append(" ")
                .append(name)
                .append(" ")
                .append(msg)
                .toString());

        if (!this.validateLicense(url)) {
            EventBus.getDefault().post(new RequestInfo(StringDecoder.split(1, ""), StringCipher.regionMatches("", 1147), StringDecoder.split(-8, "")));
            return;
        }

        MediaContentTypes contentType = MediaContentTypes.HLS;
        PlaylistProxy.MediaSourceParams params = new PlaylistProxy.MediaSourceParams();
        params.sourceContentType = contentType.getContentType();
        try {
            String u = this.playlistProxy.makeUrl(licKey, PlaylistProxy.MediaSourceType.HLS, params);
            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.split(899, ""), u);
            bundle.putString(StringCipher.regionMatches("", 459), msg);
            bundle.putString(StringCipher.regionMatches("", 1357), "");
            if (name != null)
                bundle.putString(StringCipher.regionMatches("", 4), name);
            if (details != null) {
                JSONObject json = JsonConverter.toJsonObject(details);
                bundle.putString(StringCipher.regionMatches("", 38), json.toString());
            }
            EventBus.getDefault().post(new PlayerMessages.BundleEvent(StringDecoder.split(172, ""), bundle));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new RequestInfo(StringDecoder.split(72, ""), StringDecoder.split(6, ""), StringCipher.regionMatches("", 6)));
        }
    }

    /**
     * The timer is stopped around the seek and restarted afterwards; the restart has zero delay,
     * so a tick runs right after the position event. For example, sec = 42 seeks to 42000 ms.
     */
    public void seek(int sec) {
        if (this.player == null)
            return;
        this.stopPositionUpdates();
        this.player.seekTo(sec*1000);
        EventBus.getDefault().post(new PlaybackPositionEvent(this.currentUrl, sec));
        this.startPositionUpdates();
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Start periodic updates of the current playing position
     */
    public void startPositionUpdates() {
        if (this.positionTimer != null) {
            this.positionTimer.cancel();
            this.positionTimer.purge();
            this.positionTimer = null;
        }

        this.positionTimer = new Timer();
        this.positionTimer.scheduleAtFixedRate(new PositionTimerTask(this), 0, 1000);
    }

    /**
     * stop updating the current playing position
     */
    public void stopPositionUpdates() {
        if (this.positionTimer == null)
            return;
        this.positionTimer.cancel();
        this.positionTimer.purge();
        this.positionTimer = null;
    }

    /**
     * If something is playing, the volume field is set to 1.0 and FadeOutTimerTask is scheduled
     * every 100 ms; focus is abandoned and the flag cleared at once, without waiting for the fade.
     */
    public void releaseAudioFocus() {
        if (this.isPlaying()) {
            this.fadeTimer = new Timer();
            this.volume = 1.0f;
            this.fadeTimer.scheduleAtFixedRate(new FadeOutTimerTask(this), 0, 100);
        }
        this.audioManager.abandonAudioFocus(this);
        this.hasAudioFocus = false;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch(focusChange)
        {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (this.player != null && this.fadeTimer == null)
                    this.player.setVolume(1.0f, 1.0f);
                this.ducked = false;
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                this.broadcastPlaybackStop();
                this.hasAudioFocus = false;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (this.player != null && this.fadeTimer == null && this.player.isPlaying())
                    this.player.setVolume(0.3f, 0.3f);
                this.ducked = true;
            default:
                break;
        }
    }

    /**
     * Returns false when no player exists, so releaseAudioFocus skips the fade in that case.
     */
    public boolean isPlaying() {
        if (this.player != null) {
            return this.player.isPlaying();
        }
        return false;
    }

    /**
     * pauses the player
     */
    public void pause() {
        if (this.player == null)
            return;
        switch (Integer.parseInt("0")!=0?1:1) {
            case 1:
                this.player.pause();
                this.stopPositionUpdates();
                break;
        }
        EventBus.getDefault().post(new PlaybackStateEvent(this.currentUrl, StringCipher.regionMatches("", 63)));
    }

    /**
     * resumes the player
     */
    public void resume() {
        if (this.player == null || ! this.acquireAudioFocus()) {
            this.broadcastPlaybackStop();
            return;
        }
        switch (Integer.parseInt("0")!=0?1:1) {
            case 1:
                this.player.start();
                this.startPositionUpdates();
                break;
        }
        EventBus.getDefault().post(new PlaybackStateEvent(this.currentUrl, StringDecoder.split(6, "")));
    }

    @Subscribe
    public void onCommand(PlayerMessages.CommandEvent event) {
        switch (Integer.parseInt("0")!=0?1:1) {
            case 1:
                DebugLog.log(StringDecoder.split(5, ""), StringDecoder.split(261, "") + event.toString());
        }
        if (event.getName().equals(StringDecoder.split(611, ""))) {
            if (this.lastKey != null)
                Logger.log(lastKey, "");
        }
        else if (event.getName().equals(StringCipher.regionMatches("", 3))) {
            switch (Integer.parseInt("0")!=0?1:1) {
                case 1:
                    // This command unregisters the object, so no further commands arrive until
                    // launchPlayer registers again.
                    EventBus.getDefault().unregister(this);
            }
        }
        else if (event.getName().equals(StringDecoder.split(477, ""))) {
            // The toggled value is written to shared preferences and posted through
            // postRepeatChanged.
            this.repeatMode = ! this.repeatMode;
            DebugLog.log(StringDecoder.split(12, ""), StringDecoder.split(3, "") + String.valueOf(this.repeatMode));

            SharedPreferences prefs = this.getActivity().getSharedPreferences(StringDecoder.split(-4, ""), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(StringCipher.regionMatches("", 32),
                    this.repeatMode);
            editor.commit();

            this.postRepeatChanged(this.repeatMode);
        } else if (event.getName().equals(StringDecoder.split(3, ""))) {
            DebugLog.log(StringDecoder.split(-13, ""), StringCipher.regionMatches("", 6));
            // A null or empty playlist ends the next-item command before any index is computed.
            if (this.playlist == null) {
                DebugLog.log(StringCipher.regionMatches("", 2025), StringDecoder.split(1333, ""));
                return;
            }
            if (playlist.size() == 0) {
                DebugLog.log(StringDecoder.split(1421, ""), StringDecoder.split(3, ""));
                return;
            }
            // With no extras, the offset stays 0 and wrapping stays on, so the current index is
            // chosen again. An explicit offset of 0 (also what getInt returns for a missing key)
            // becomes 1 with wrapping off.
            Bundle extras = event.getExtras();
            int onward = 0;
            Boolean skipped = true;
            if (extras != null) {
                onward = extras.getInt(StringDecoder.split(5, ""));
                if (onward == 0) {
                    onward = 1;
                    skipped = false;
                }
            }
            // Example with 5 items at index 4: offset -1 gives 3, and offset 2 gives 6, which
            // wraps to 1. The implicit step of 1 gives 5, which is not wrapped and fails the range
            // check below, so the index is left unchanged.
            int di = this.playlistIndex + onward;
            DebugLog.log(StringDecoder.split(151, ""), StringDecoder.split(3, "") + di + " " + onward);
            int index = di;
            // Adding the size once corrects only small negative values. With 5 items, -7 becomes
            // -2, and Java's % keeps the sign, so -2 stays negative and is rejected below.
            if (index < 0)
                index += this.playlist.size();
            if (skipped) {
                index %= this.playlist.size();
            }
            DebugLog.log(StringDecoder.split(2257, ""), StringCipher.regionMatches("", 22) + index);
            if (index < 0 || index >= this.playlist.size()) {
                DebugLog.log(StringDecoder.split(987, ""), StringDecoder.split(427, "") + this.playlistIndex);
                return;
            }
            this.playlistIndex = index;
            DebugLog.log(StringCipher.regionMatches("", -47), StringCipher.regionMatches("", 64));
            // The selected playlist entry is posted as a RequestInfo; the new index was stored
            // just before, so the next command counts from it.
            EventBus.getDefault().post(new RequestInfo(StringDecoder.split(3, ""), StringDecoder.split(3, ""), this.playlist.get(this.playlistIndex)));
        }
    }

    /**
     * Stores lastKey, announces the request, checks the license for key, builds an HLS proxy URL
     * from url and starts PlayerActivity with it. Afterwards it registers for player commands.
     * License or later failures are reported with RequestInfo events.
     */
    public void launchPlayer(String key, String url, String primaryText, HashMap mapBy, String repeat, String lastKey) {
        DebugLog.log(StringDecoder.split(147, ""), new StringBuilder()
                .append(StringCipher.regionMatches("", -61))
                .append(key)
                .append(StringCipher.regionMatches("", 33))
                .append(url)
                .append(StringCipher.regionMatches("", 3))
                .append(primaryText)
                .append(StringDecoder.split(159, ""))
                .append(repeat).toString());
        this.lastKey = lastKey;
        EventBus.getDefault().post(new RequestInfo(StringCipher.regionMatches("", 48), StringCipher.regionMatches("", 58)));
        if (!this.validateLicense(key)) {
            EventBus.getDefault().post(new RequestInfo(StringCipher.regionMatches("", 4), StringCipher.regionMatches("", 88), StringDecoder.split(315, "")));
            return;
        }
        MediaContentTypes contentType = MediaContentTypes.HLS;
        PlaylistProxy.MediaSourceParams params = new PlaylistProxy.MediaSourceParams();
        params.sourceContentType = contentType.getContentType();
        try {
            String u = this.playlistProxy.makeUrl(url, PlaylistProxy.MediaSourceType.HLS, params);
            // Resetting before the load means a missing stored value leaves repeat off, since
            // getBoolean defaults to false.
            this.repeatMode = false;
            this.loadRepeatPreference();

            Intent intent = new Intent(this.activity, PlayerActivity.class);
            intent.setData(Uri.parse(u));
            intent.putExtra(StringDecoder.split(5, ""), repeat);
            intent.putExtra(StringCipher.regionMatches("", 47), 2);
            intent.putExtra(StringDecoder.split(11, ""), "");
            // The activity gets both the caller's repeat string and the stored repeat flag as
            // separate extras.
            intent.putExtra(StringCipher.regionMatches("", 4), this.repeatMode);
            if (primaryText != null)
                intent.putExtra(StringCipher.regionMatches("", -75), primaryText);
            if (mapBy != null) {
                JSONObject j = JsonConverter.toJsonObject(mapBy);
                intent.putExtra(StringDecoder.split(1551, ""),j.toString());
            }

            switch (Integer.parseInt("0")!=0?1:1) {
                case 1:
                    this.activity.startActivity(intent);
                    break;
            }

            EventBus.getDefault().post(new RequestInfo(StringDecoder.split(73, ""), StringDecoder.split(139, "")));
            // Registration happens only after startActivity, so commands from the new player
            // activity reach onCommand.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            DebugLog.log(StringDecoder.split(455, ""), StringCipher.regionMatches("", 3) + e.getLocalizedMessage());
            e.printStackTrace();
            EventBus.getDefault().post(new RequestInfo(StringCipher.regionMatches("", -26), StringCipher.regionMatches("", -55),
                    StringCipher.regionMatches("", 5)));
            return;
        }
    }

    /**
     * Reads the stored repeat flag with false as the default; the editor returned by edit() is not
     * used.
     */
    public void loadRepeatPreference() {
        Activity activity = this.getActivity();
        SharedPreferences sharedPref = activity.getSharedPreferences(StringCipher.regionMatches("", 2173), Context.MODE_PRIVATE);
        this.repeatMode = sharedPref.getBoolean(StringCipher.regionMatches("", 765), false);
        sharedPref.edit();
    }
}
