package net.fensaria.islandtv;

/**
 * Decides, for the loaders registered with it, whether each may load more now.
 */
public interface LoadController {

  void register(Object loader, int bufferSize);

  void unregister(Object loader);

  /** Whether the loader should start loading now. Times are in microseconds, -1 when there is no next load. */
  boolean update(Object loader, long playbackTime, long nextLoadTime, boolean loading);

  void trimBufferPool();

  BufferPool getBufferPool();
}
