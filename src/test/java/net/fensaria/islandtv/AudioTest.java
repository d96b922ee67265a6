package net.fensaria.islandtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The audio overlay, its playlist and controls, and TaskManager's audio side, as MainActivity starts them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AudioTest {
    private MainActivity activity;
    private AudioPlayerOverlay overlay;
    private PlaylistManager playlist;
    private CoreTesting.Posted posted;

    @Before
    public void start() throws Exception {
        activity = SessionTest.launch();
        overlay = AudioPlayerOverlay.getInstance();
        playlist = overlay.getPlaybackController();
        posted = new CoreTesting.Posted();
    }

    @After
    public void stop() throws Exception {
        CoreTesting.reset();
    }

    /** Items 101, 102, 103 of the list "album", of which 101 and 103 are downloaded. */
    private void album() throws Exception {
        File downloads = new File(StorageManager.getInstance().getDownloadDir());
        assertTrue(new File(downloads, "101").createNewFile());
        assertTrue(new File(downloads, "103").createNewFile());
        JSONArray pages = new JSONArray();
        for (String id : new String[] {"101", "102", "103"})
            pages.put(new JSONObject().put(StringLookup.regionMatches("", 6), id));
        SessionController.getContentStore(SessionController.getInstance()).handleJsonPayload(pages.toString(), "album");
        playlist.setCurrentKey("album");
        playlist.setIndex(0);
    }

    private static String page(HashMap page) {
        return String.valueOf(page.get(StringLookup.regionMatches("", 6)));
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void overlay() throws Exception {
        FrameLayout container = overlay.getContainer();
        assertSame(activity.findViewById(android.R.id.content), container.getParent());
        assertTrue(container.getChildAt(0) instanceof CompactAudioController);
        album();
        container.getChildAt(0).findViewById(R.id.audioTitleText).performClick();
        AudioControllerView view = (AudioControllerView) container.getChildAt(0);
        HeightAnimation grow = (HeightAnimation) container.getAnimation();
        grow.applyTransformation(1f, new Transformation());
        assertEquals(120 * activity.getResources().getDisplayMetrics().density, container.getLayoutParams().height, 1);
        overlay.setProgress(65);
        idle();
        assertEquals("101", ((TextView) view.findViewById(R.id.audioTitleText)).getText().toString());
        SeekBar seekBar = view.findViewById(R.id.audioTimeSeekBar);
        assertEquals(101, seekBar.getMax());
        assertEquals(65, seekBar.getProgress());
        // the time format is a hidden string: the text is what formatTime makes of it
        assertEquals(view.formatTime(65), ((TextView) view.findViewById(R.id.currentTimeText)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Screens.show(activity, "audio-expanded");
        view.findViewById(R.id.modeChangeButton).performClick();
        assertTrue(container.getChildAt(0) instanceof CompactAudioController);
    }

    @Test
    public void playlist() throws Exception {
        album();
        playlist.setSelectedKey("103");
        playlist.toggleOrder();
        assertEquals(OrderMode.SHUFFLED, playlist.getOrder());
        assertEquals("103", page(playlist.getCurrentPage()));
        assertEquals(0, playlist.getIndex());
        playlist.toggleOrder();
        assertEquals(OrderMode.NORMAL, playlist.getOrder());
        playlist.cycleRepeat();
        assertEquals(RepeatMode.ALL, playlist.getRepeat());
        assertEquals("ALL", saved());
        playlist.cycleRepeat();
        playlist.cycleRepeat();
        assertEquals(RepeatMode.OFF, playlist.getRepeat());

        playlist.setIndex(0);
        playlist.playNext();
        assertEquals(2, playlist.getIndex());
        try {
            idle();
            fail("the change broadcast reaches DownloadCoordinator, which hands the item to TaskManager.playFromParams");
        } catch (ClassCastException stop) {
            // playFromParams reads the item's keys, hidden (blank) like the position key that replaced its name
            assertEquals("playFromParams", stop.getStackTrace()[0].getMethodName());
        }
        playlist.setProgress(10);
        playlist.playPrevious();
        assertEquals(2, playlist.getIndex());
        playlist.playNext();
        assertEquals(0, playlist.getIndex());
        // the position key of the change broadcast is hidden too: it overwrote the item's name
        assertEquals(0, playlist.getCurrentPage().get(StringLookup.regionMatches("", 6)));
        playlist.setProgress(0);
        try {
            playlist.playPrevious();
            fail("item 103 lost its name");
        } catch (ClassCastException stop) {
        }
    }

    private Object saved() {
        return activity.getSharedPreferences(StringLookup.regionMatches("", 1891), 0).getAll().get(StringLookup.regionMatches("", 111));
    }

    @Test
    public void pageWithANullField() throws Exception {
        JSONObject page = new JSONObject().put(StringLookup.regionMatches("", 6), "104").put("title", JSONObject.NULL);
        SessionController.getContentStore(SessionController.getInstance()).handleJsonPayload(new JSONArray().put(page).toString(), "single");
        playlist.setCurrentKey("single");
        playlist.setIndex(0);
        assertEquals("104", page(playlist.getCurrentPage()));
        assertNull(playlist.getCurrentPage().get("title"));
    }

    @Test
    public void controls() throws Exception {
        album();
        overlay.setMode(ViewMode.EXPANDED);
        AudioControllerView view = (AudioControllerView) overlay.getContainer().getChildAt(0);
        view.findViewById(R.id.repeatButton).performClick();
        assertEquals(RepeatMode.ALL, playlist.getRepeat());
        playlist.setSelectedKey("103");
        view.findViewById(R.id.shuffleButton).performClick();
        assertEquals(OrderMode.SHUFFLED, playlist.getOrder());
        assertEquals("103", page(playlist.getCurrentPage()));
        view.findViewById(R.id.shuffleButton).performClick();
        assertEquals(OrderMode.NORMAL, playlist.getOrder());
        playlist.setIndex(0);
        double[] sought = {-1};
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                sought[0] = intent.getDoubleExtra(StringLookup.decode("3!$/", 1479), -1);
            }
        }, new IntentFilter(StringLookup.decode("8)(%\u000e%5;<", 715)));
        SeekBar seekBar = view.findViewById(R.id.audioTimeSeekBar);
        seekBar.setProgress(42);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle();
        assertEquals(42, sought[0], 0);
        // its action is cipher text, DownloadCoordinator's seek receiver listens on a blank one: TaskManager does not seek

        overlay.setMode(ViewMode.COLLAPSED);
        CompactAudioController compact = (CompactAudioController) overlay.getContainer().getChildAt(0);
        compact.findViewById(R.id.playButton).performClick();
        assertEquals(PlayMode.PLAYING, playlist.getMode());
        compact.findViewById(R.id.playButton).performClick();
        assertEquals(PlayMode.STOPPED, playlist.getMode());
        try {
            compact.findViewById(R.id.nextButton).performClick();
            fail("the play broadcast stored the position under the item's (blank) name key");
        } catch (ClassCastException stop) {
            assertEquals("getPageTitle", stop.getStackTrace()[0].getMethodName());
        }
        assertEquals(2, playlist.getIndex());
        assertEquals(0, playlist.getProgress());
    }

    /** Stores a licence token where TaskManager caches it, so that the licence check reaches the SDK's refusal. */
    private void cachedToken(String key) throws Exception {
        TaskManager.getInstance().initialize(activity);
        String deviceId = (String) com.quasaza.wasabi.Runtime.getProperty(com.quasaza.wasabi.Runtime.Property.NEMO_DEVICE_ID);
        activity.getSharedPreferences(StringDecoder.split(3, ""), 0).edit()
                .putString(StringCipher.regionMatches("", 142) + key + deviceId, "token-" + key).commit();
    }

    @Test
    public void playRequest() throws Exception {
        album();
        cachedToken("101");
        playlist.setMode(PlayMode.PLAYING);
        TaskManager.getInstance().playFromParams(playlist.getCurrentPage());
        assertTrue(posted.has(StreamEvent.class, e -> true));
        assertEquals("", posted.await(PlaybackStateEvent.class, e -> "101".equals(e.getSource())).getCommand());
        assertFalse(TaskManager.getInstance().isPlaying());
        try {
            idle();
            fail("the stop broadcast's action is blank, as is that of DownloadCoordinator's item receiver, registered first");
        } catch (ClassCastException stop) {
            // its extra (a blank-keyed String) is cast to the item HashMap; the overlay's receivers never get the broadcast
            assertTrue(stop.getStackTrace()[0].getClassName().startsWith(DownloadCoordinator.class.getName()));
        }
        assertEquals(PlayMode.PLAYING, playlist.getMode());
        AudioPlayerOverlay.controllerOf(overlay).broadcastStop();
        assertEquals(PlayMode.STOPPED, playlist.getMode());
    }

    @Test
    public void behindTheLicence() throws Exception {
        album();
        overlay.setMode(ViewMode.EXPANDED);
        File song = new File(StorageManager.getInstance().getDownloadDir(), "101");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(180000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(song.getPath());
        player.prepare();
        player.start();
        TaskManager manager = TaskManager.getInstance();
        CoreTesting.setField(manager, "player", player);
        CoreTesting.setField(manager, "currentUrl", "101");

        manager.seek(65);
        idle();
        posted.events.clear();
        Thread.sleep(2100);
        assertTrue(posted.events.stream().filter(e -> e instanceof PlaybackPositionEvent).count() >= 2);
        assertEquals(65, ((PlaybackPositionEvent) posted.events.get(posted.events.size() - 1)).getProgress(), 0);
        idle();
        assertEquals(65, playlist.getProgress());
        assertEquals(65, ((SeekBar) overlay.getContainer().findViewById(R.id.audioTimeSeekBar)).getProgress());

        manager.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.3f, shadowOf(player).getLeftVolume(), 0.001);
        manager.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1.0f, shadowOf(player).getLeftVolume(), 0.001);
        manager.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertTrue(posted.has(StreamEvent.class, e -> true));

        manager.releaseAudioFocus();
        for (int i = 0; i < 100 && TaskManager.getFadeTimer(manager) != null; i++)
            Thread.sleep(20);
        assertFalse(player.isPlaying());
        assertTrue(TaskManager.getVolume(manager) < 0.1f);
        assertEquals(TaskManager.getVolume(manager), shadowOf(player).getLeftVolume(), 0.001);
    }

    @Test
    public void playerCommands() throws Exception {
        TaskManager manager = TaskManager.getInstance();
        ArrayList<HashMap> items = new ArrayList<>();
        for (String id : new String[] {"101", "102", "103"}) {
            HashMap item = new HashMap();
            item.put(StringLookup.regionMatches("", 6), id);
            items.add(item);
        }
        manager.setPlaylist(items, 0);
        EventBus.getDefault().register(manager);
        File clip = new File(StorageManager.getInstance().getDownloadDir(), "101");
        assertTrue(clip.createNewFile());
        Intent intent = new Intent(activity, PlayerActivity.class).setData(Uri.fromFile(clip));
        intent.putExtra(StringDecoder.split(5, ""), "").putExtra(StringCipher.regionMatches("", 47), 2)
                .putExtra(StringDecoder.split(11, ""), "").putExtra(StringCipher.regionMatches("", 4), false);
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        try {
            player.get().findViewById(R.id.next_clip_control).performClick();
        } finally {
            player.pause().stop().destroy();
            PlayerActivity.releasePlayer();
        }
        posted.await(PlayerMessages.CommandEvent.class, e -> e.getExtras() != null && e.getExtras().getInt(StringTable.split(165, "")) == 1);
        // every command name is a hidden (blank) string: the first branch (log the last key) takes each command
        manager.loadRepeatPreference();
        assertFalse((Boolean) CoreTesting.field(manager, "repeatMode"));
        assertFalse(posted.has(PlayerMessages.BundleEvent.class, e -> true));

        manager.postRepeatChanged(true);
        assertTrue(posted.await(PlayerMessages.BundleEvent.class, e -> true).getBundle().getBoolean(StringDecoder.split(-81, "")));
        cachedToken("102");
        manager.playStream("102", "http://127.0.0.1/media/102.m3u8", "102", items.get(1), "next");
        assertTrue(posted.has(RequestInfo.class, e -> true));
        assertEquals(1, posted.events.stream().filter(e -> e instanceof PlayerMessages.BundleEvent).count());
    }
}
