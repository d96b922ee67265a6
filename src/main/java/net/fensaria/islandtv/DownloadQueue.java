/*
 * Wraps the Android DownloadManager in one shared instance that enqueues downloads, keeps their
 * records in memory, stores each record as JSON in SharedPreferences keyed by a URL, and polls
 * progress. startDownload enqueues a request, saves the record and starts a one-second timer. Each
 * tick runs checkDownloadStatus for every enabled record, which posts DownloadEvent progress or
 * error events on EventBus and hands finished records to the listener. syncDownloads reloads
 * stored records after a restart, drops finished or vanished ones and re-tracks unfinished ones.
 * setContext must be called first, because the system service and preferences are both reached
 * through getContext.
 */
package net.fensaria.islandtv;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class DownloadQueue {


    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static DownloadQueue instance;
    /**
     * Records the timer polls. startDownload, syncDownloads, removeDownload and the timer task all
     * change it while holding the instance lock. The timer task clears it once no record is still
     * enabled.
     */
    private ArrayList<DownloadRecord> downloads;
    private Context context;
    /**
     * Non-null only while polling runs. startTimer checks it so that a second timer is never
     * started, and the task sets it back to null when the list is empty.
     */
    private Timer timer;

    private DownloadQueue() {
        downloads = new ArrayList<DownloadRecord>();
    }

    public interface DownloadListener {
        void onDownloadUpdate(DownloadRecord entry);
    };
    /**
     * Only one listener is held at a time. It is called for completed downloads, both from the
     * timer's background thread and from syncDownloads.
     */
    private DownloadListener listener;

    public static DownloadQueue getInstance()
    {
        if (instance == null)
            instance = new DownloadQueue();
        return instance;
    }

    /**
     * Returns the last path segment, so a path of "/media/clip.mp4" gives "clip.mp4". A path with
     * no slash is returned whole.
     */
    public String getFileName(Uri uri) {
        String path = uri.getPath();
        int slashIndex = path.lastIndexOf('/');
        if (slashIndex != -1)
        {
            return path.substring(slashIndex + 1);
        }
        return path;
    }

    public Context getContext() {
        return context;
    }

    public DownloadQueue setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Reads this record's DownloadManager row and turns the two byte counts into a fraction. For
     * example, 250 of 1000 bytes gives 0.25. Because the division is done in double, a total of
     * zero gives Infinity or NaN rather than an exception.
     */
    private void checkDownloadStatus(DownloadRecord entry) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(entry.getDownloadId());
        Cursor cursor = getDownloadManager().query(query);

        // The result of moveToFirst is not checked. If the id has no row, the getInt calls below
        // throw, and the catch block handles that like any other read failure.
        cursor.moveToFirst();
        try {
            int downloaded = cursor.getInt(
                    cursor.getColumnIndex(StringDecoder.split(441, "")));
            int total = cursor.getInt(cursor.getColumnIndex(StringDecoder.split(3, "")));
            double prog = (double) downloaded / total;

            // Progress is posted only while the record is enabled, so a record that has already
            // finished or failed sends no further progress.
            if (entry.isEnabled()) {
                EventBus.getDefault().post(new DownloadEvent(entry.getUrl(), DownloadEvent.ProgressState.PROGRESS, prog));
            }

            int status = cursor.getInt(
                    cursor.getColumnIndex(StringLookup.regionMatches("", 27)));
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                // The record is disabled before the listener runs, so the next tick skips it. Once
                // no enabled record is left, the timer task clears the list.
                entry.setEnabled(false);
                if (listener != null) {
                    cursor.getString(cursor.getColumnIndex(StringDecoder.split(23, "")));
                    DebugLog.log(StringDecoder.split(89 - 15, ""), new StringBuilder().append(StringLookup.regionMatches("", 27 * 13)).append(entry.getUrl()).toString());
                    listener.onDownloadUpdate(entry);
                }
            } else if (status == DownloadManager.STATUS_FAILED) {
                EventBus.getDefault().post(new DownloadEvent(entry.getUrl(), DownloadEvent.ProgressState.ERROR));
                entry.setEnabled(false);
            }
        } catch(Exception e) {
            DebugLog.log(StringLookup.regionMatches("", 50), new StringBuilder().append(StringDecoder.split(427, "")).append(e.getMessage()).toString());
            if (entry.isEnabled())
                EventBus.getDefault().post(new DownloadEvent(entry.getUrl(), DownloadEvent.ProgressState.ERROR));
            entry.setEnabled(false);
        }
        cursor.close();
    }


    /**
     * Cancels and forgets the first enabled record whose URL matches, and also deletes the stored
     * preference under that URL. Returns false if no record matches, or if every matching record
     * has already finished or failed.
     */
    public synchronized boolean removeDownload(String url) {
        for (int i = 0; i < downloads.size(); i++) {
            if (downloads.get(i).getUrl().equals(url) && downloads.get(i).isEnabled()) {
                getDownloadManager().remove(downloads.get(i).getDownloadId());
                removeFromPreferences(url);
                downloads.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 when the DownloadManager has no row for the record's id. Otherwise it reads one
     * integer column from that row.
     */
    public int getDownloadedBytes(DownloadRecord entry) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(entry.getDownloadId());
        Cursor cursor = getDownloadManager().query(query);
        if (cursor.getCount() == 0) {
            cursor.close();
            return 0;
        }
        cursor.moveToFirst();
        int downloaded = cursor.getInt(
                cursor.getColumnIndex(StringDecoder.split(3, "")));
        cursor.close();
        return downloaded;
    }

    /**
     * The service is looked up from the current context on every call, so it fails if setContext
     * has not been called.
     */
    public DownloadManager getDownloadManager() {
        return getContext().getSystemService(DownloadManager.class);
    }


    /**
     * Does nothing if a timer is already running or if there is nothing to poll. Otherwise the
     * first tick runs at once and later ticks run every 1000 ms.
     */
    public synchronized void startTimer() {
        if (timer != null)
            return;
        if (downloads.size() == 0) {
            return;
        }
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Takes the same lock as the synchronized methods, so the list cannot change while
                // it is being scanned.
                synchronized (DownloadQueue.this) {
                    // When the list is empty, the timer is stopped and set to null so that a later
                    // startTimer can create a new one. The loop below then does nothing.
                    if (downloads.size() == 0) {
                        try {
                            timer.cancel();
                            timer.purge();
                            timer = null;
                        } catch (NullPointerException ignored) {
                        }
                    }
                    // A record is counted before it is checked, so a download that completes
                    // during this tick still counts. If the only download finishes on tick N, the
                    // list is cleared on tick N+1 and the timer stops on tick N+2.
                    int remaining = 0;
                    for (int i = 0; i < downloads.size(); i++) {
                        DownloadRecord entry = downloads.get(i);
                        if (entry != null) {
                            // Also locks each record while its enabled flag is read and its status
                            // is checked.
                            synchronized (entry) {
                                if (entry.isEnabled()) {
                                    remaining++;
                                    checkDownloadStatus(entry);
                                }

                            }
                        }
                    }
                    if (remaining == 0) {
                        downloads.clear();
                    }
                }
            }
        },  0, 1000);
    }

    /**
     * Overwrites any value already stored under the key, and commit writes it synchronously.
     */
    public void saveToPreferences(String key, String value) {
        SharedPreferences preferences = getContext().getSharedPreferences(StringLookup.regionMatches("", -39 - 37), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value).commit();
    }

    /**
     * The file name is the URL's last segment plus a fixed suffix, and the file goes into the
     * app's external Downloads directory. Calling this again for the same internalUrl enqueues a
     * second download and adds a second record, and the stored preference under that key is
     * overwritten.
     */
    public synchronized void startDownload(String title, String url, String internalUrl) {
        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(
                downloadUri);

        request.setTitle(title);
        // Set if downloading on Mobile data or Wifi
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI);

        // Set the local destination for the downloaded file to a path
        // within the application's external files directory
        String fileName = getFileName(downloadUri) + StringDecoder.split(7 + 30, "");
        DebugLog.log(StringDecoder.split(3, ""), new StringBuilder().append(StringDecoder.split(72, ""))
                .append(internalUrl).append(StringLookup.regionMatches("", 5)).append(fileName).toString());
        request.setDestinationInExternalFilesDir(getContext(),
                Environment.DIRECTORY_DOWNLOADS, fileName);

        // The id returned here is the key that every later status query and removal uses.
        long downloadId = getDownloadManager().enqueue(request);
        DownloadRecord entry = new DownloadRecord(url, fileName, internalUrl, downloadId);
        downloads.add(entry);
        // The record is stored before polling starts, so syncDownloads can recover it if the
        // process restarts.
        saveToPreferences(internalUrl, entry.toJson());
        startTimer();
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Parses every value in the preferences file as a record and skips values that fromJson
     * rejects with null. The order follows the map's iteration order.
     */
    public DownloadRecord[] getSavedDownloads() {
        ArrayList<DownloadRecord> savedEntries;
        Map<String,?> keys = getContext().getSharedPreferences(StringLookup.regionMatches("", 22 + 66), Context.MODE_PRIVATE).getAll();

        savedEntries = new ArrayList<DownloadRecord>();
        for (Object o : keys.entrySet()) {
            Object entry = ((Map.Entry)o).getValue();
            String value = entry.toString();
            DownloadRecord downloadRecord = DownloadRecord.fromJson(value);
            if (downloadRecord != null)
                savedEntries.add(downloadRecord);
        }
        return savedEntries.toArray(new DownloadRecord[] {});

    }

    /**
     * Reconciles stored records with the DownloadManager. A record that succeeded is passed to the
     * listener only when StorageManager does not yet have the URL but does report the file as
     * downloaded, and it is then unstored. A failed record or a missing row is unstored. Paused,
     * running and pending records are tracked again. Any other state is only logged.
     */
    public synchronized void syncDownloads()  {
        DownloadRecord[] entries = getSavedDownloads();
        for (int i = 0; i < entries.length; i++) {
            DownloadRecord entry = entries[i];
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(entry.getDownloadId());
            DebugLog.log(StringDecoder.split(63, ""), new StringBuilder().append(StringDecoder.split(1431, ""))
            .append(entry.getUrl()).append("").append(entry.getDownloadId()).toString());
            Cursor cursor = getDownloadManager().query(query);
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                int state = cursor.getInt(cursor.getColumnIndex(StringLookup.regionMatches("", 295)));
                if (state == DownloadManager.STATUS_SUCCESSFUL) {
                    DebugLog.log(StringDecoder.split(3, ""), new StringBuilder().append(StringDecoder.split(3, ""))
                            .append(entry.getUrl()).toString());
                    if (!StorageManager.getInstance().hasFile(entry.getUrl()) && StorageManager.getInstance().isDownloaded(entry.getFileName())) {
                        if (listener != null) {
                            DebugLog.log(StringDecoder.split(6, ""), new StringBuilder().append(StringDecoder.split(6, ""))
                                    .append(entry.getFileName()).append("")
                                    .append(entry.getUrl()).toString());
                            listener.onDownloadUpdate(entry);
                        }
                    }

                    removeFromPreferences(entry.getUrl());
                } else if (state == DownloadManager.STATUS_FAILED) {
                    DebugLog.log(StringDecoder.split(43, ""), new StringBuilder().append(StringLookup.regionMatches("", 23 * 49))
                        .append(entry.getUrl()).toString());
                    removeFromPreferences(entry.getUrl());
                } else if (state == DownloadManager.STATUS_PAUSED) {
                    DebugLog.log(StringLookup.regionMatches("", 182), new StringBuilder().append(StringLookup.regionMatches("", 12 + 45))
                            .append(entry.getUrl()).toString());
                    // Records are appended as they are, and the list is not checked for one with
                    // the same id.
                    downloads.add(entry);
                }

                else if (state == DownloadManager.STATUS_RUNNING) {
                    DebugLog.log(StringLookup.regionMatches("", 100), new StringBuilder().append(StringLookup.regionMatches("", -3 - 3))
                            .append(entry.getUrl()).toString());
                    downloads.add(entry);
                } else if (state == DownloadManager.STATUS_PENDING) {
                    DebugLog.log(StringDecoder.split(825, ""), new StringBuilder().append(StringLookup.regionMatches("", 41 * 33))
                            .append(entry.getUrl()).toString());
                    downloads.add(entry);
                } else {
                    DebugLog.log(StringDecoder.split(399, ""), new StringBuilder().append(StringLookup.regionMatches("", 99 + 35))
                            .append(entry.getUrl()).toString());
                }
            } else {
                DebugLog.log(StringDecoder.split(2867, ""), StringDecoder.split(2891, ""));
                removeFromPreferences(entry.getUrl());
            }
            cursor.close();
        }
        startTimer();
    }

    /**
     * Removing a key that is not present changes nothing, and commit writes the change
     * synchronously.
     */
    public void removeFromPreferences(String url) {
        SharedPreferences preferences = getContext().getSharedPreferences(StringLookup.regionMatches("", 326 / 106), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(url).commit();
    }


    /**
     * Returns null when nothing is stored under the URL, or when fromJson returns null for the
     * stored text.
     */
    public DownloadRecord loadDownloadItem(String url) {
        SharedPreferences preferences = getContext().getSharedPreferences(StringLookup.regionMatches("", 8 + 112), Context.MODE_PRIVATE);
        String value = preferences.getString(url, null);
        if (value == null)
            return null;
        return DownloadRecord.fromJson(value);
    }
}
