/*
 * Drives downloads end to end inside a Robolectric MainActivity. StorageManager and DownloadQueue
 * hand requests to DownloadManager, and the test moves them on through ShadowDownloadManager or
 * the queue's listener. Results come back as EventBus events recorded by CoreTesting.Posted and as
 * download states in StateStore. Other tests pick a quality in DownloadDialog, delete and clear
 * content, delete from a card, resume after a restart, open a zipped package and use the
 * MediaAdapter and MediaDownload wrappers. Each test begins with the activity SessionTest.launch
 * creates and ends with CoreTesting.reset, since the singletons outlive a test.
 */
package net.fensaria.islandtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.os.Looper;
import android.view.View;

import com.quasaza.wasabi.ErrorCodeException;

import android.app.Dialog;
import android.widget.ListView;

import com.quasaza.wasabi.media.MediaAdapter;
import com.quasaza.wasabi.media.MediaDownload;
import com.quasaza.wasabi.media.PlaylistProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.regex.PatternSyntaxException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/** Downloads through DownloadManager, as MainActivity starts them. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * The running activity; resume replaces it after a reset.
     */
    private MainActivity activity;
    /**
     * The content store that SessionController holds.
     */
    private DownloadCoordinator store;
    private CoreTesting.Posted posted;

    /**
     * The activity is launched first, so its singletons exist before Posted registers on the
     * EventBus.
     */
    @Before
    public void start() throws Exception {
        activity = SessionTest.launch();
        store = SessionController.getContentStore(SessionController.getInstance());
        posted = new CoreTesting.Posted();
    }

    @After
    public void stop() throws Exception {
        // Runs after every test, so no singleton, timer or registration leaks into the next test.
        CoreTesting.reset();
    }

    /**
     * Reads the queue's private downloads list by reflection and returns the record whose getUrl
     * equals key, or null. In these tests that is the name passed as download's second argument,
     * not the media URL.
     */
    private DownloadRecord enqueued(String key) throws Exception {
        for (DownloadRecord e : (List<DownloadRecord>) CoreTesting.field(DownloadQueue.getInstance(), "downloads"))
            if (e.getUrl().equals(key))
                return e;
        return null;
    }

    @Test
    public void download() throws Exception {
        String url = "http://127.0.0.1/media/song1.mp4";
        try {
            // saveAndNotify is expected to stop with IllegalArgumentException before it saves
            // anything.
            store.saveAndNotify("song1", url, "licence1");
            fail("the licence token request has a blank URL");
        } catch (IllegalArgumentException stop) {
            // TaskManager.fetchStreamUrl: the licence refused, the token URL is a hidden (blank) string
        }
        StorageManager.getInstance().download(url, "song1");
        DownloadRecord entry = enqueued("song1");
        ShadowDownloadManager manager = shadowOf(activity.getSystemService(DownloadManager.class));
        // Finds the request that DownloadManager holds for the record's download id.
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(entry.getDownloadId()));
        assertEquals(url, request.getUri().toString());
        File file = new File(request.getDestination().getPath());
        // Creates an empty file at the request's destination, so completing the download has a
        // file to move.
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        // Marks the request as done in the shadow DownloadManager.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // The first event for song1 reports progress.
        DownloadEvent progress = posted.await(DownloadEvent.class, k -> k.getId().equals("song1"));
        assertEquals(DownloadEvent.ProgressState.PROGRESS, progress.getState());
        // Gives the status poll 1.2 s to run before checking that no FINISHED event arrived.
        Thread.sleep(1200);
        assertFalse("the status column's name is hidden: the poll never reads success", posted.has(DownloadEvent.class, k -> k.getState() == DownloadEvent.ProgressState.FINISHED));
        // Runs the main-looper tasks so that state updates reach StateStore.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DownloadEvent.State.ACTIVE, StateStore.getInstance().state.downloads.get("song1").state);

        ((DownloadQueue.DownloadListener) CoreTesting.field(DownloadQueue.getInstance(), "listener")).onDownloadUpdate(entry);
        posted.await(DownloadEvent.class, k -> k.getState() == DownloadEvent.ProgressState.FINISHED);
        // The name the store lists the download under: the prefix from StringDecoder.split
        // followed by the id.
        String stored = StringDecoder.split(5, "Zgrl`ex#") + "song1";
        // The file no longer sits at the destination DownloadManager wrote to.
        assertFalse(file.exists());
        assertTrue(StorageManager.getInstance().hasFile(stored));
        assertTrue(store.listFileNames().contains(stored));
    }

    /**
     * Builds one quality entry: the name under two keys, the size under two keys and the URL under
     * one, with each key taken from the string helpers.
     */
    private static JSONObject quality(String name, int size, String url) throws Exception {
        return new JSONObject().put(StringDecoder.split(127, "1alg"), name).put(StringDecoder.split(3, "mehc"), name)
                .put(StringLookup.regionMatches("|ykw", 1295), size).put(StringLookup.regionMatches("xewk", 1035), size)
                .put(StringTable.decode(58, ""), url);
    }

    @Test
    public void pickAQuality() throws Exception {
        ContentItem item = new ContentItem();
        item.url = "c7";
        item.imageUrl = "http://127.0.0.1/c7.png";
        // Two qualities: 52428800 bytes (50 × 1048576) for SD and 157286400 (150 × 1048576) for
        // HD.
        item.tags = new JSONArray().put(quality("SD", 52428800, "http://127.0.0.1/c7-sd.mp4"))
                .put(quality("HD", 157286400, "http://127.0.0.1/c7-hd.mp4"));
        GridCellView cell = new GridCellView(activity, 200);
        cell.bind(item);
        DownloadOptionsLoader loader = new DownloadOptionsLoader(cell);
        try {
            // run is expected to stop with IllegalArgumentException.
            loader.run();
            fail("the item's value request has a blank URL");
        } catch (IllegalArgumentException stop) {
            // AuthManager.postJson, under DownloadCoordinator.getIntValue: the URL is a hidden (blank) string
        }
        DownloadOptionsPoster poster = new DownloadOptionsPoster(loader, 2);
        try {
            poster.run();
            fail("the size pattern is cipher text");
        } catch (PatternSyntaxException stop) {
            // DownloadDialog(JSONArray, int): the pattern that places the size is a hidden string
        }
        // A dialog row is the quality name followed by formatSize of its size.
        String sd = "SD" + DownloadDialog.formatSize(52428800);
        // Builds the dialog directly with both row labels, since the poster did not get as far as
        // showing it.
        new DownloadDialog(item.title, "", new String[] {sd, "HD" + DownloadDialog.formatSize(157286400)})
                .show(new DownloadOptionsCallback(poster));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.item_list_view);
        assertEquals(sd, list.getAdapter().getItem(0));
        // Choosing the HD row closes the dialog and starts the download for c7.
        shadowOf(list).performItemClick(1);
        assertFalse(dialog.isShowing());
        assertEquals(DownloadEvent.State.ACTIVE, StateStore.getInstance().state.downloads.get("c7").state);
        // A size of 0 formats to an empty string.
        assertEquals("", DownloadDialog.formatSize(0));
        // 900 formats as an opening bracket, the number, then the suffix from StringLookup.
        assertEquals("(" + 900 + StringLookup.regionMatches("Z`n~o4", 56), DownloadDialog.formatSize(900));
    }

    @Test
    public void failure() throws Exception {
        // Enqueues a download, whose request is then removed from DownloadManager to make it fail.
        StorageManager.getInstance().download("http://127.0.0.1/media/song2.mp4", "song2");
        DownloadRecord entry = enqueued("song2");
        activity.getSystemService(DownloadManager.class).remove(entry.getDownloadId());
        // Once the request is gone, the poll reports an ERROR event.
        posted.await(DownloadEvent.class, k -> k.getState() == DownloadEvent.ProgressState.ERROR);
        // The failed record is disabled.
        assertFalse(entry.isEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper runs, the failed download is dropped from StateStore.
        assertFalse(StateStore.getInstance().state.downloads.containsKey("song2"));
    }

    @Test
    public void cancelDeleteAndClear() throws Exception {
        StorageManager.getInstance().download("http://127.0.0.1/media/song3.mp4", "song3");
        // Deleting a download still in the queue cancels its request, removes its record and
        // removes its preference entry.
        assertTrue(SessionController.getInstance().deleteContent("song3"));
        assertEquals(0, shadowOf(activity.getSystemService(DownloadManager.class)).getRequestCount());
        assertNull(enqueued("song3"));
        assertFalse(activity.getSharedPreferences(StringLookup.regionMatches("", 5), 0).contains("song3"));

        File downloads = new File(StorageManager.getInstance().getDownloadDir());
        assertTrue(new File(downloads, "song4").createNewFile());
        // removeContent deletes the finished file from the download folder.
        SessionController.getInstance().removeContent("song4");
        assertFalse(new File(downloads, "song4").exists());

        assertTrue(new File(downloads, "song5").createNewFile());
        File cache = new File(StorageManager.getInstance().getCacheDir());
        assertTrue(new File(cache, "part").createNewFile());
        // clearContent empties the cache folder and the download folder, except for one entry.
        SessionController.getInstance().clearContent();
        shadowOf(Looper.getMainLooper()).idle();
        // The single remaining entry is the name StringDecoder.split returns, and listFileNames
        // reports the same name.
        assertEquals(Arrays.asList(StringDecoder.split(1683, "Lu`r~wj")), Arrays.asList(downloads.list()));
        assertEquals(0, cache.list().length);
        assertEquals(Arrays.asList(StringDecoder.split(1683, "Lu`r~wj")), store.listFileNames());
    }

    @Test
    public void deleteADownloadedItemFromItsCard() throws Exception {
        File downloads = new File(StorageManager.getInstance().getDownloadDir());
        assertTrue(new File(downloads, "song7").createNewFile());
        assertTrue(new File(downloads, "song8").createNewFile());
        // The start lists the downloads as done (SessionController.publishContentList).
        StateStore.getInstance().dispatch(new ListEvent(store.listFileNames()));
        ContentItem item = new ContentItem();
        item.url = "song7";
        GridCellView card = new GridCellView(activity, 200);
        card.bind(item);
        View delete = card.findViewById(R.id.delete_button);
        // The delete button shows only for a finished download.
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        // Confirms the deletion by choosing the first row of the dialog.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.item_list_view)).performItemClick(0);
        assertFalse(new File(downloads, "song7").exists());
        assertFalse(StateStore.getInstance().state.downloads.containsKey("song7"));
        // The deletion clears the file, the state, the button and song7's page in the playback
        // controller.
        assertEquals(View.INVISIBLE, delete.getVisibility());
        assertFalse(AudioPlayerOverlay.getInstance().getPlaybackController().containsPage("song7"));
        // The other download keeps its file, its DONE state and its page.
        assertTrue(new File(downloads, "song8").exists());
        assertEquals(DownloadEvent.State.DONE, StateStore.getInstance().state.downloads.get("song8").state);
        assertTrue(AudioPlayerOverlay.getInstance().getPlaybackController().containsPage("song8"));
    }

    @Test
    public void resume() throws Exception {
        StorageManager.getInstance().download("http://127.0.0.1/media/song6.mp4", "song6");
        DownloadRecord saved = enqueued("song6");
        // Clears the singletons as a restart would, then launches a new activity with fresh
        // instances.
        CoreTesting.reset();
        activity = Robolectric.setupActivity(MainActivity.class);
        posted = new CoreTesting.Posted();
        // The enqueued download survives the restart in SharedPreferences.
        assertTrue(activity.getSharedPreferences(StringLookup.regionMatches("", 88), 0).contains("song6"));
        // DownloadRecord.toJson and fromJson name the record's fields with different hidden strings
        assertEquals(0, DownloadQueue.getInstance().getSavedDownloads().length);
        assertNull(enqueued("song6"));
        ((List<DownloadRecord>) CoreTesting.field(DownloadQueue.getInstance(), "downloads")).add(saved);
        // Restarting the timer resumes polling, and the poll reports progress for song6.
        DownloadQueue.getInstance().startTimer();
        assertEquals(DownloadEvent.ProgressState.PROGRESS, posted.await(DownloadEvent.class, k -> k.getId().equals("song6")).getState());
    }

    /**
     * Writes a zip in which each entry's content is its own name in UTF-8.
     */
    private static File zip(File file, String... entries) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : entries) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        return file;
    }

    @Test
    public void openAPackage() throws Exception {
        File downloads = new File(StorageManager.getInstance().getDownloadDir());
        // The package is written into the download folder under its bare name.
        zip(new File(downloads, "pkg1"), "a.txt");
        HashMap<String, Object> request = new HashMap<>();
        request.put(StringLookup.regionMatches("", 43), "pkg1");
        // startSync accepts the request, which names the package under a key from StringLookup.
        assertTrue(store.startSync(request));
        // the package suffix is hidden (blank): the package is its own target folder, which unzipFile clears first
        posted.await(FileEvent.class, e -> e.getKind() == FileEvent.Kind.FAILED);
        posted.await(TextEntry.class, e -> true);
        // Unzipping cleared the package file before the failure.
        assertFalse(new File(downloads, "pkg1").isFile());

        // A second package with an entry whose name climbs out of the target folder.
        File pkg = zip(new File(activity.getCacheDir(), "pkg1.zip"), "a.txt", "../evil.txt");
        posted.events.clear();
        // Unzips into the pkg1 folder, and only the entry that stays inside it is written.
        assertTrue(StorageManager.getInstance().unzipFile(pkg.getPath(), "pkg1"));
        assertTrue(new File(downloads, "pkg1/a.txt").isFile());
        assertFalse(new File(downloads, "evil.txt").exists());
        // The first event is PROGRESS, and a COMPLETE event follows.
        assertEquals(FileEvent.Kind.PROGRESS, ((FileEvent) posted.events.get(0)).getKind());
        posted.await(FileEvent.class, e -> e.getKind() == FileEvent.Kind.COMPLETE);

        // verifyUser returns 2 for this package.
        assertEquals(2, AuthManager.getInstance().verifyUser("pkg1", "pkg1"));
        String page = StorageManager.getInstance().resolvePath("pkg1");
        TaskManager.getInstance().initialize(activity);
        String deviceId = (String) com.quasaza.wasabi.Runtime.getProperty(com.quasaza.wasabi.Runtime.Property.NEMO_DEVICE_ID);
        // Stores a token under a key built from a StringCipher prefix, the package name and the
        // device id.
        activity.getSharedPreferences(StringDecoder.split(3, ""), 0).edit()
                .putString(StringCipher.regionMatches("", 142) + "pkg1" + deviceId, "token1").commit();
        // An empty playlist at position 0.
        TaskManager.getInstance().setPlaylist(new ArrayList<HashMap>(), 0);
        posted.events.clear();
        TaskManager.getInstance().launchPlayer("pkg1", page, null, null, "pkg1", null);
        // Launching posts two RequestInfo events and starts no activity.
        assertEquals(2, posted.events.stream().filter(e -> e instanceof RequestInfo).count());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // An empty request map is also accepted.
        assertTrue(store.startSync(new HashMap()));
    }

    @Test
    public void sdkWrappers() throws Exception {
        MediaAdapter.Config config = new MediaAdapter.Config();
        config.drmType = MediaAdapter.DrmType.ONLY_MARLIN_DRM;
        // An adapter with the DRM type set, whose licence is refused.
        MediaAdapter adapter = new MediaAdapter(config);
        MediaAdapter.Params params = new MediaAdapter.Params();
        params.mediaSource = "http://127.0.0.1/media/song8.m3u8";
        params.flags = EnumSet.noneOf(PlaylistProxy.Flags.class);
        try {
            adapter.adapt(params);
            fail("the licence always refuses");
        } catch (ErrorCodeException refused) {
            assertEquals(ErrorCodeException.LICENSE_REFUSED, refused.getErrorCode());
        }
        // Adapting again stops the proxy that the first call started.
        PlaylistProxy first = (PlaylistProxy) CoreTesting.field(adapter, "playlistProxy");
        try {
            adapter.adapt(params);
        } catch (ErrorCodeException refused) {
        }
        try {
            // makeUrl on the first proxy throws, because the second adapt call stopped it.
            first.makeUrl(params.mediaSource, PlaylistProxy.MediaSourceType.HLS, null);
            fail("the first proxy still runs");
        } catch (ErrorCodeException stopped) {
        }
        adapter.close();

        MediaDownload download = new MediaDownload();
        List<MediaDownload.State> states = new ArrayList<>();
        // Records each overall state change of the download.
        download.setListener(new MediaDownload.Listener() {
            public void progress(MediaDownload.ContentStatus status) {
            }

            public void state(MediaDownload.State state) {
                states.add(state);
            }
        });
        MediaDownload.SingleFileContent content = new MediaDownload.SingleFileContent();
        content.url = "http://127.0.0.1/media/song8.mp4";
        download.addContent("song8", content);
        // Pausing reports PAUSED once, both to the listener and through queryStatus.
        download.pause();
        assertEquals(MediaDownload.State.PAUSED, download.queryStatus().state);
        // Cancels the content by its URL, and its state then reads CANCELED under the name it was
        // added with.
        download.cancelContent(content.url);
        assertEquals(MediaDownload.ContentState.CANCELED, download.queryContentStatus("song8").content_state);
        // Only the pause changed the overall state, so cancelling content did not reach the state
        // listener.
        assertEquals(Arrays.asList(MediaDownload.State.PAUSED), states);
        download.release();
        try {
            // After release, resume throws ErrorCodeException.
            download.resume();
            fail("released");
        } catch (ErrorCodeException expected) {
        }
    }
}
