/*
 * Process-wide, lazily created in-memory store of decoded bitmaps keyed by URL.
 */
package net.fensaria.islandtv;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.InputStream;

/**
 * The images loaded so far, by URL, kept in memory (up to 64 of them).
 */
public class ImageCache {
    private static ImageCache instance;
    /**
     * LruCache counts entries by default, so 64 means 64 bitmaps whatever their size; the least
     * recently used one goes first.
     */
    private final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>(64);

    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public Bitmap get(String url) {
        return url == null ? null : bitmaps.get(url);
    }

    /**
     * Decodes the stream. Nothing is stored when the URL is null or the bytes don't decode.
     */
    public void store(String url, InputStream stream) {
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        if (url != null && bitmap != null) {
            bitmaps.put(url, bitmap);
        }
    }
}
