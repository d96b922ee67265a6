/*
 * Decides whether registered loaders may keep loading, using two signals: how far ahead of
 * playback each loader's next load lies, and what fraction of the combined target size the shared
 * BufferPool has allocated. Loaders must be registered before update is called for them. Each
 * update reclassifies the loader and the pool. If anything changed, updateState recomputes a
 * buffering flag with hysteresis, adds or removes an entry in PriorityTasks and posts the change
 * to the Listener. While buffering, update returns true only to the loader whose next load time is
 * the earliest pending one.
 */
package net.fensaria.islandtv;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class BufferLoadController
  implements LoadController
{
  /**
   * These defaults are in milliseconds; the constructor turns them into microseconds, so 15000
   * becomes 15,000,000.
   */
  public static final int DEFAULT_MAX_BUFFER_MS = 30000;
  public static final int DEFAULT_MIN_BUFFER_MS = 15000;
  public static final float HIGH_THRESHOLD = 0.8F;
  public static final float LOW_THRESHOLD = 0.2F;
  /**
   * Holds the byte class from classifyBytes at the latest update, 0 to 2, and starts at 0;
   * updateState uses it as the starting value for the worst state across loaders.
   */
  private int bufferState;
  private boolean buffering;
  /**
   * Holds the smallest pending nextLoadTime among loaders while buffering, and -1 otherwise;
   * update compares each loader's load time against it.
   */
  private long earliestDeadline;
  private final BufferPool bufferPool;
  private final float lowThreshold;
  private final Handler handler;
  private final Listener listener;
  private final List<Object> loaders;
  private final HashMap<Object, BufferLoadController.LoaderState> loaderStates;
  private final long maxBufferUs;
  private final float highThreshold;
  private final long minBufferUs;
  /**
   * Holds the sum of the bufferSize of every registered loader; update compares it directly with
   * BufferPool.getAllocatedSize.
   */
  private int targetBufferSize;
  /**
   * Records what was last announced to PriorityTasks and the Listener, so that each start and each
   * stop is sent once.
   */
  private boolean wasBuffering;
  
  public BufferLoadController(BufferPool pool)
  {
    this(pool, null, null);
  }
  
  public BufferLoadController(BufferPool pool, Handler handler, Listener listener)
  {
    this(pool, handler, listener, DEFAULT_MIN_BUFFER_MS, DEFAULT_MAX_BUFFER_MS, LOW_THRESHOLD, HIGH_THRESHOLD);
  }
  
  public BufferLoadController(BufferPool pool, Handler handler, Listener listener, int minBufferMs, int maxBufferMs, float lowThreshold, float highThreshold)
  {
    this.bufferPool = pool;
    this.handler = handler;
    this.listener = listener;
    this.loaders = new ArrayList();
    this.loaderStates = new HashMap();
    // Multiplying by 1000L makes the product a long, so large millisecond values cannot overflow
    // an int.
    this.minBufferUs = minBufferMs * 1000L;
    this.maxBufferUs = (maxBufferMs * 1000L);
    this.lowThreshold = lowThreshold;
    this.highThreshold = highThreshold;
  }
  
  // 0 = above the high threshold, 2 = below the low threshold, 1 = in between
  private int classifyBytes(int allocatedSize)
  {
    // With a target of 1000, 850 allocated gives 0.85, which is above 0.8, so the class is 0; 100
    // gives 0.1 and class 2; 500 gives class 1.
    float fraction = allocatedSize / (float) this.targetBufferSize;
    return fraction > this.highThreshold ? 0 : fraction < this.lowThreshold ? 2 : 1;
  }
  
  /**
   * A value of -1 means the loader has no pending load, and it counts as class 0. With the
   * defaults, 10 s ahead (10,000,000 µs) is under the 15 s minimum and gives 2, 20 s gives 1, and
   * 40 s is beyond 30 s and gives 0.
   */
  private int classifyTime(long playbackTime, long nextLoadTime)
  {
    if (nextLoadTime == -1L) {
      return 0;
    }
    long ahead = nextLoadTime - playbackTime;
    if (ahead <= this.maxBufferUs) {
      if (ahead < this.minBufferUs) {
        return 2;
      }
      return 1;
    }
    return 0;
  }
  
  private void notifyListener(final boolean loading)
  {
    // Nothing is posted unless both a handler and a listener were given. The callback runs on the
    // handler's thread, and any LoadControlException it throws is dropped.
    if ((this.handler != null) && (this.listener != null)) {
      this.handler.post(new Runnable()
      {
        @Override
        public void run()
        {
          try
          {
            BufferLoadController.this.listener.onLoadingChanged(loading);
          }
          catch (LoadControlException ignored) {}
        }
      });
    }
  }
  
  private void updateState()
  {
    // The worst state starts from the byte class, so a nearly empty pool can force buffering even
    // when every loader is far ahead.
    int maxState = this.bufferState;
    boolean anyLoading = false;
    boolean anyPending = false;
    for (int index = 0; index < this.loaders.size(); index++)
    {
      BufferLoadController.LoaderState state = this.loaderStates.get(this.loaders.get(index));
      anyLoading |= state.loading;
      anyPending |= state.nextLoadTime != -1L;
      maxState = Math.max(maxState, state.timeState);
    }
    // Hysteresis: buffering starts only at state 2 and, once on, continues through state 1. It
    // also needs at least one loader that is loading or has a pending load.
    this.buffering = (!this.loaders.isEmpty()) && (anyLoading || anyPending) && ((maxState == 2) || ((maxState == 1) && (this.buffering)));
    if ((this.buffering) && (!this.wasBuffering))
    {
      PriorityTasks.INSTANCE.add(0);
      this.wasBuffering = true;
      notifyListener(true);
    }
    else if ((!this.buffering) && (this.wasBuffering) && (!anyLoading))
    {
      PriorityTasks.INSTANCE.remove(0);
      this.wasBuffering = false;
      notifyListener(false);
    }
    // The deadline is reset on every pass, so a stale value never survives leaving the buffering
    // state.
    this.earliestDeadline = -1L;
    if (this.buffering)
    {
      for (int index = 0; index < this.loaders.size(); index++)
      {
        long deadline = this.loaderStates.get(this.loaders.get(index)).nextLoadTime;
        if ((deadline != -1L) && ((this.earliestDeadline == -1L) || (deadline < this.earliestDeadline))) {
          this.earliestDeadline = deadline;
        }
      }
    }
  }
  
  @Override
  public void trimBufferPool()
  {
    try
    {
      this.bufferPool.trim(this.targetBufferSize);
    }
    catch (LoadControlException ignored) {}
  }
  
  @Override
  public void unregister(Object loader)
  {
    // The loader must have been registered; otherwise remove returns null and reading its
    // bufferSize fails.
    this.loaders.remove(loader);
    BufferLoadController.LoaderState state = this.loaderStates.remove(loader);
    this.targetBufferSize -= state.bufferSize;
    updateState();
  }
  
  @Override
  public boolean update(Object loader, long playbackTime, long nextLoadTime, boolean loading)
  {
    int timeState = classifyTime(playbackTime, nextLoadTime);
    BufferLoadController.LoaderState state = this.loaderStates.get(loader);
    // A loader counts as changed when its class, its deadline or its loading flag differs from the
    // stored value, and only then are the new values stored.
    boolean loaderChanged = (state.timeState != timeState) || (state.nextLoadTime != nextLoadTime) || (state.loading != loading);
    if (loaderChanged)
    {
      state.timeState = timeState;
      state.nextLoadTime = nextLoadTime;
      state.loading = loading;
    }
    int allocatedSize = this.bufferPool.getAllocatedSize();
    int sizeState = classifyBytes(allocatedSize);
    boolean sizeChanged = this.bufferState != sizeState;
    if (sizeChanged) {
      this.bufferState = sizeState;
    }
    // updateState runs only when something changed, so otherwise earliestDeadline keeps its value
    // from the last run.
    if ((loaderChanged) || (sizeChanged)) {
      updateState();
    }
    // Because earliestDeadline is -1 when not buffering, a non-negative load time passes only
    // while buffering. Even then it passes only for the loader due earliest, and only while the
    // pool is below target. For example, with loaders due at 5,000,000 and 8,000,000, only the
    // first gets true.
    return (allocatedSize < this.targetBufferSize) && (nextLoadTime != -1L) && (nextLoadTime <= this.earliestDeadline);
  }
  
  @Override
  public void register(Object loader, int bufferSize)
  {
    this.loaders.add(loader);
    this.loaderStates.put(loader, new BufferLoadController.LoaderState(bufferSize));
    // Each registration raises the target, and unregister lowers it by the same bufferSize.
    this.targetBufferSize += bufferSize;
  }
  
  @Override
  public BufferPool getBufferPool()
  {
    return this.bufferPool;
  }
  
  /**
   * Per-loader record; it starts with no pending load (-1), not loading, and class 0.
   */
  private static class LoaderState
  {
    public boolean loading;
    public long nextLoadTime;
    public final int bufferSize;
    public int timeState;
    
    public LoaderState(int bufferSize)
    {
      this.bufferSize = bufferSize;
      this.timeState = 0;
      this.loading = false;
      this.nextLoadTime = -1L;
    }
  }
  
  /**
   * Receives loading start (true) and stop (false) through the handler given to the constructor.
   */
  public static abstract interface Listener
  {
    public abstract void onLoadingChanged(boolean loading);
  }
}
