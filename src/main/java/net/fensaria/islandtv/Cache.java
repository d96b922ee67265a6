package net.fensaria.islandtv;

import java.io.File;
import java.util.NavigableSet;
import java.util.Set;

/**
 * A cache that stores data in {@link CacheEntry}s.
 */
public interface Cache {

	/**
	 * A listener for changes in a {@link Cache}.
	 */
	interface CacheListener {

		/**
		 * Called when a span is added to the cache.
		 *
		 * @param cache The Cache containing the span.
		 * @param span The newly added span.
		 */
		void onSpanAdded(Cache cache, CacheEntry span);

		/**
		 * Called when a span is removed from the cache.
		 *
		 * @param cache The Cache containing the span.
		 * @param span The removed span.
		 */
		void onSpanRemoved(Cache cache, CacheEntry span);

		/**
		 * Called when an existing span is accessed.
		 *
		 * @param cache The Cache containing the span.
		 * @param span The existing span.
		 * @param newSpan The updated span.
		 */
		void onSpanTouched(Cache cache, CacheEntry span, CacheEntry newSpan);

	}

	/**
	 * Initializes the cache.
	 */
	void initialize(File CacheDir);

	/**
	 * Returns a {@link java.util.Set} of keys of cached resources.
	 */
	Set<String> getKeys();

	/**
	 * Returns the cached {@link CacheEntry}s for the specified resource.
	 *
	 * @param key The key of the resource.
	 */
	NavigableSet<CacheEntry> getCachedSpans(String key);

	/**
	 * Returns the total disk space in bytes used by the cache.
	 */
	long getCacheSpace();

	/**
	 * Registers a listener to listen for changes to a given resource.
	 *
	 * @param key The key of the resource.
	 * @param listener The {@link CacheListener} to be notified of changes to the resource.
	 */
	void addListener(String key, CacheListener listener);

	/**
	 * Unregisters a listener previously registered using
	 * {@link #addListener(String, net.fensaria.islandtv.Cache.CacheListener)}.
	 *
	 * @param key The key of the resource.
	 * @param listener The listener to unregister.
	 */
	NavigableSet<CacheEntry> removeListener(String key, CacheListener listener);

	/**
	 * Checks whether the cache contains all of the data in the specified range.
	 *
	 * @param key The key of the resource.
	 * @param offset The offset of the data being queried.
	 * @param length The length of the data being queried.
	 * @return true if the cache contains all of the data in the specified range. False otherwise.
	 */
	boolean isCached(String key, long offset, long length);

	/**
	 * Starts a read or write operation on the cache entry for the given key without blocking.
	 *
	 * @param key The key of the resource.
	 * @param position The starting position in the resource from which data will be read or written.
	 * @return A {@link CacheEntry} defining the cache entry.
	 */
	CacheEntry startReadWriteNonBlocking(String key, long position);

	/**
	 * Starts a read or write operation on the cache entry for the given key.
	 *
	 * @param key The key of the resource.
	 * @param position The starting position in the resource from which data will be read or written.
	 * @return A {@link CacheEntry} defining the cache entry.
	 * @throws InterruptedException If the thread is interrupted.
	 */
	CacheEntry startReadWrite(String key, long position) throws InterruptedException;

	/**
	 * Obtains a cache file into which data can be written.
	 *
	 * @param key The key of the existing span.
	 * @param position The position of an existing span within the cache.
	 * @param length The length of the created span.
	 * @return The file into which data should actually be written.
	 */
	File startFile(String key, long position, long length);

	/**
	 * Releases a previously obtained cache entry.
	 *
	 * @param entry The entry being released.
	 */
	void releaseHoldSpan(CacheEntry entry);

	/**
	 * Removes a span.
	 *
	 * @param entry The span whose file is to be removed.
	 */
	void removeSpan(CacheEntry entry);

}
