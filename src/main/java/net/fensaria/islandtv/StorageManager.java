/*
 * Manages the app's files under the external downloads directory: it queues downloads, renames
 * finished ones, extracts zip archives into per-key folders and answers existence and timestamp
 * queries. One lazily created instance holds the Context, so init must run before any method that
 * touches paths, because keys become paths through resolvePath under getDownloadDir. Results go
 * out as EventBus events: DownloadEvent when a download finishes and FileEvent for extraction
 * progress, completion or failure. The extraction notice is shown through a Handler created
 * together with the instance.
 */
package net.fensaria.islandtv;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.greenrobot.eventbus.EventBus;

public class StorageManager {

    private static StorageManager instance;
    private Context context;
    /**
     * The no-argument Handler binds to the looper of the thread that first calls getInstance, so
     * the toast runnable runs there.
     */
    private Handler handler = new Handler();

    /**
     * Creates the instance on first call; every later caller shares the same Context and Handler.
     */
    public static StorageManager getInstance() {
        if (instance == null)
            instance = new StorageManager();
        return instance;
    }

    /**
     * Ensures the download root and one subfolder exist, then installs the queue's listener.
     */
    public void initListener() {

        makeDir(null);
        makeDir(StringDecoder.split(1683, "Lu`r~wj"));

        DownloadQueue.getInstance().setListener(new DownloadQueue.DownloadListener() {
            @Override
            public void onDownloadUpdate(DownloadRecord entry) {
                String path = resolvePath(entry.getFileName());
                String url = entry.getUrl();

                StringDecoder.split(38, "Gt{l~Fmcohuc");
                String fullDescription = StringDecoder.split(3, "\u30c3\u30a2\u30f6\u30eb\u30fb\u30c13") + url + StringDecoder.split(6, "*\u30d6\u30b13") + path;

                if(path.endsWith(StringDecoder.split(-36, "r'7/n5/3"))) {
                    File file = new File(path);
                    file.renameTo(new File(resolvePath(url + StringLookup.regionMatches("*\u007fow", 132))));
                } else {
                    File file = new File(path);
                    File targetFile = new File(resolvePath(StringDecoder.split(5, "Zgrl`ex#") + url));
                    file.renameTo(targetFile);
                }

                EventBus.getDefault().post(new DownloadEvent(url, DownloadEvent.ProgressState.FINISHED));

            }
        });

    }

    private StorageManager() {

    }

    /**
     * Must run first, because getDownloadDir, getCacheDir and startDownload all read the context
     * stored here.
     */
    public void init(Context context) {
        try {
            this.context = context;
            initListener();
        } catch (SilentException e) {
        }
    }

    public String getDownloadDir() {
        try {
            return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        } catch (SilentException e) {
            return null;
        }
    }

    /**
     * Joins the download root and the key with a slash, so "a.zip" becomes "<downloads>/a.zip". If
     * the root is null, StringBuilder appends the text "null".
     */
    public String resolvePath(String key) {
        StringBuilder builder = new StringBuilder();
        builder.append(getDownloadDir());
        return builder.append("/").append(key).toString();
    }

    public void download(String url, String key) {
        try {
            startDownload(url, key, null);
        } catch(SilentException e) {
        }
    }


    /**
     * Deletes children before their parent, because a directory must be empty before File.delete
     * can remove it.
     */
    private final void deleteRecursively(File file) {
        try {
            TaskManager.getInstance().release();
            if (!file.exists()) {
                return;
            }

            if (file.isFile()) {
                file.delete();
                return;
            }

            // Paths that are neither a file nor a directory are left untouched.
            if (!file.isDirectory()) {
                return;
            }

            File files[] = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteRecursively(files[i]);
            }

            // the download and cache roots themselves are kept
            if (!file.getAbsolutePath().equals(getInstance().getDownloadDir()) && !file.getAbsolutePath().equals(getInstance().getCacheDir())) {
                file.delete();
            }
        } catch(SilentException e) {
        }
    }

    /**
     * Falls back to a sibling path carrying an extra suffix, and returns 0 when neither path
     * exists.
     */
    public long getLastModified(String key) {
        String filepath = resolvePath(key);
        File file = new File(filepath);
        if(file.exists()) {
            return file.lastModified();
        } else {
            File metaFile = new File(filepath + StringDecoder.split(561, "?hzd"));
            if(metaFile.exists())
                return metaFile.lastModified();
        }
        return 0;
    }

    /**
     * Runs the extraction synchronously on the calling thread and returns true only after every
     * entry is written. On success the archive is deleted; on an IOException it is kept, FAILED is
     * posted and false is returned.
     */
    public boolean unzipFile(String filename, final String key) {

        StringDecoder.split(2835, "RgfscUxtz{xl");
        final String description = StringDecoder.split(17, "K[C\u89f7\u51d8,") + filename + "," + key;

        Runnable runner = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, StringLookup.regionMatches("\u51dd\u754e\u303c\u524e\u674b\u5343\u4e7b\u3030\u3001\u305b\u5247\u5685\u3032\u3022k\u5259\u303b\u3028\u6600\u95d0\u3008\u300e\u300d\u30cc\u587c\u5441\u3006\u3009\u30c6\u3033\u3017\u304d\u3007\u3021\u30db\u301c\u301e\u5fd0\u3037\u3018\u3038\u300c\u301e\u3059", 80), Toast.LENGTH_LONG).show();
            }
        };

        // The toast is posted to the handler rather than shown here, because this method may run
        // off the handler's thread.
        handler.post(runner);

        EventBus.getDefault().post(new FileEvent(key, FileEvent.Kind.PROGRESS, 0));

        try {
            String filepath = resolvePath(key);
            StringDecoder.split(1419, "J\u007f~k{]p|rspd");
            String targetDir = StringLookup.regionMatches("[KS\u5c51\u958e\u514e=", 1537) + filepath;
            File dir = new File(filepath);
            // Clears any earlier extraction for this key so stale files from an older archive do
            // not remain.
            if (dir.exists())
                deleteRecursively(dir);
            dir.mkdir();
            // The trailing separator keeps a sibling such as "<key>x" from passing the prefix test
            // below.
            String canonicalDir = dir.getCanonicalPath() + File.separator;

            File theFile = new File(filename);
            long totalSize = theFile.length();
            long processed = 0;

            FileInputStream fis = new FileInputStream(filename);
            ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fis));
            try {
                ZipEntry zipEntry;
                byte[] buffer = new byte[1024*128];
                while((zipEntry = zipInputStream.getNextEntry()) != null) {
                    // Progress is reported before the current entry is counted, so it shows the
                    // share already consumed. With a 1000-byte archive and entries of 400 and 600
                    // compressed bytes, it posts 0 and then 0.4; COMPLETE marks the end.
                    EventBus.getDefault().post(new FileEvent(key, FileEvent.Kind.PROGRESS, processed / (double)totalSize));
                    processed += zipEntry.getCompressedSize();
                    String zipName = zipEntry.getName();
                    File unzipFile = new File(filepath, zipName);
                    StringLookup.regionMatches("BwvcsEhdjkh|", 35);
                    String unzippedFilename = StringLookup.regionMatches("kqzhr#bljb2", 30) + unzipFile.getName();
                    // skip entries that would land outside the target directory
                    if(!unzipFile.getCanonicalPath().startsWith(canonicalDir)) {
                        zipInputStream.closeEntry();
                        continue;
                    }
                    if(zipEntry.isDirectory()) {
                        unzipFile.mkdirs();
                    } else {
                        FileOutputStream fileOutputStream = new FileOutputStream(unzipFile);
                        BufferedOutputStream bufferedOutput = new BufferedOutputStream(fileOutputStream);
                        int len = 0;
                        try {
                            while((len = zipInputStream.read(buffer)) != -1) {
                                bufferedOutput.write(buffer, 0, len);
                            }
                        } finally {
                            bufferedOutput.close();
                            fileOutputStream.close();
                        }
                        // Entries that are directories are created with mkdirs and never opened as
                        // files.
                        zipInputStream.closeEntry();
                    }
                }
            } finally {
                zipInputStream.close();
            }

            // Stamps the folder with the archive's time, so getLastModified(key) later reports
            // when the archive was written, not when it was extracted.
            dir.setLastModified(theFile.lastModified());

            StringLookup.regionMatches("@qpaqKffhmn~", 161);
            String deletedFile = StringLookup.regionMatches("|nx\u30dc\u30ab\u30af\u30e7\u5247\u966a5", 6) + filename;

            new File(filename).delete();

            EventBus.getDefault().post(new FileEvent(key, FileEvent.Kind.COMPLETE));

            return true;
        } catch(IOException e) {
            StringLookup.regionMatches("Dutm}Gjblijb", 5);
            String errorMessage = StringLookup.regionMatches("E\t\u0011\u5c17\u95c8\u5975\u6512|", 703) + e.getLocalizedMessage();
            e.printStackTrace();
            EventBus.getDefault().post(new FileEvent(key, FileEvent.Kind.FAILED));
        }
        return false;
    }

    public String getCacheDir() {
        try {
            File dir = context.getExternalCacheDir();
            return dir.getAbsolutePath();
        } catch (SilentException e) {
            return null;
        }
    }

    public boolean cancelDownload(String key) {
        try {
            return DownloadQueue.getInstance().removeDownload(key);
        } catch(SilentException e) {
            return false;
        }
    }

    public boolean isDownloaded(String key) {
        StringBuilder builder = new StringBuilder();
        builder.append(getDownloadDir());
        builder.append("/");
        builder.append(key);
        String filename = builder.toString();
        return (new File(filename)).exists();
    }

    /**
     * A null key targets the download root itself. A plain file at that path is deleted first so
     * mkdirs can create the directory.
     */
    public void makeDir(String key) {
        File file = null;
        if(key == null)
            file = new File(getDownloadDir());
        else
            file = new File(getDownloadDir(), key);
        if(file.exists()) {
            if(file.isDirectory()) {
                return;
            } else {
                file.delete();
            }
        }
        file.mkdirs();
    }

    public boolean hasFile(String relativePath) {

        String path = resolvePath(relativePath);
        File file = new File(path);

        return file.exists();
    }

    /**
     * Static accessor for the context of a given instance.
     */
    public static Context getContext(StorageManager storageManager) {
        return(storageManager.context);
    }

    public void startDownload(String url, String key, String fileName) {
        // A null key is ignored without queueing anything.
        if(key == null)
            return;
        // Passes the app name from resources to the queue along with the URL and key.
        DownloadQueue.getInstance().startDownload(context.getString(R.string.app_name), url, key);
    }
}
