/*
 * fetch reports progress as byte counts and then a status code plus int data to its listener; it
 * may throw IOException.
 */
package net.fensaria.islandtv;

import java.io.IOException;

public interface ContentFetcher {

     interface ContentFetchListener {
        void onProgress(ContentSource source, int downloadedBytes, int totalBytes);
        void onResult(ContentSource source, int statusCode, int[] resultData);
    }

    void fetch(ContentSource source, ContentFetchListener listener) throws IOException;
}
