/*
 * Keeps one TimestampAdjuster per integer track in a SparseArray; getOrCreate adds a missing entry
 * only for ADTS keys, and clear empties the map.
 */
package net.fensaria.islandtv;

import android.util.SparseArray;

public final class ContentCache {
    /**
     * Maps each track number to its adjuster; entries stay until clear is called.
     */
    private final SparseArray<TimestampAdjuster> entries = new SparseArray<>();

    public void clear() {
        try
        {
            entries.clear();
        }
        catch(CacheAccessException e)
        {
        }
    }

    // Creates a missing entry only when isAdtsKey is set; otherwise returns an initialized entry or null
    public TimestampAdjuster getOrCreate(boolean isAdtsKey, int track, long firstSampleTimestampUs) {
        TimestampAdjuster storedAdjuster = null;
        try
        {
        TimestampAdjuster adjuster = entries.get(track);
        if (isAdtsKey && adjuster == null) {
            adjuster = new TimestampAdjuster(firstSampleTimestampUs);
            entries.put(track, adjuster);
        }
        // An entry reached with isAdtsKey set is returned even when it is not yet initialized. For
        // example, (true, 3, 1000) creates track 3, while (false, 3, x) returns it only once
        // isInitialized is true.
        if (!isAdtsKey && (adjuster == null || !adjuster.isInitialized())) {
            adjuster = null;
        }
        storedAdjuster = adjuster;
        }
        catch(CacheAccessException e)
        {
        }
        // The result is null when CacheAccessException was caught.
        return storedAdjuster;
    }
}
