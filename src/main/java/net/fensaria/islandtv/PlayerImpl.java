/*
 * Runs a set of renderers on a dedicated audio-priority HandlerThread while the thread that
 * created the player keeps a mirrored copy of its state. Public calls update caller-side fields
 * (track selection, playWhenReady, pending seeks) at once and post MSG_* messages. handleMessage
 * applies these on the playback thread, drives preparation and the render loop, and posts EVENT_*
 * messages back; handleEvent folds them into state and tells the listeners. Track data only exists
 * after prepare. release blocks until the playback thread has reset everything, and positions
 * cross threads through volatile fields.
 */
package net.fensaria.islandtv;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player behind the Player interface. The renderers run on a playback thread of their own: they
 * are prepared, their selected tracks enabled and rendered every 10 ms against a clock that runs while
 * the player plays and every renderer is ready; states, errors and seeks come back to the listeners
 * on the thread that made the player. Times inside are in microseconds, outside in milliseconds.
 */
final class PlayerImpl implements Player, Handler.Callback {

  /**
   * Handled by handleMessage on the playback thread, in the order they were posted.
   */
  private static final int MSG_PREPARE = 1;
  private static final int MSG_INCREMENTAL_PREPARE = 2;
  private static final int MSG_DO_SOME_WORK = 3;
  private static final int MSG_SET_PLAY_WHEN_READY = 4;
  private static final int MSG_SEEK = 5;
  private static final int MSG_STOP = 6;
  private static final int MSG_RELEASE = 7;
  private static final int MSG_SELECT_TRACK = 8;
  private static final int MSG_CUSTOM = 9;

  /**
   * Posted to eventHandler and handled by handleEvent on the creating thread.
   */
  private static final int EVENT_PREPARED = 1;
  private static final int EVENT_STATE_CHANGED = 2;
  private static final int EVENT_PLAY_WHEN_READY_SET = 3;
  private static final int EVENT_SEEK_COMPLETE = 4;
  private static final int EVENT_ERROR = 5;

  /**
   * The loop runs every 10 ms while playing or buffering and every 1000 ms while otherwise idle
   * with enabled renderers; an unfinished prepare retries every 10 ms.
   */
  private static final int RENDERING_INTERVAL_MS = 10;
  private static final int IDLE_INTERVAL_MS = 1000;
  private static final int PREPARE_INTERVAL_MS = 10;

  private final Handler eventHandler;
  private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
  private final TrackFormat[][] trackFormats;
  /**
   * The caller's view of the selection. A new int array is all zeros, so each renderer starts with
   * its track 0 selected; any index outside the track range leaves that renderer disabled.
   */
  private final int[] selectedTracks;
  private int state = STATE_IDLE;
  private boolean playWhenReady;
  /**
   * The number of play/pause changes the playback thread has not yet acknowledged.
   */
  private int pendingPlayWhenReadyAcks;
  /**
   * While this is above zero, position queries report the seek target instead of the stale
   * playback position.
   */
  private int pendingSeeks;

  // The playback thread's side.
  private final HandlerThread playbackThread;
  private final Handler handler;
  private final long minBufferUs;
  private final long minRebufferUs;
  private final int[] internalSelectedTracks;
  /**
   * Renderers enabled at prepare go in index order; any that are re-enabled by a track change are
   * appended.
   */
  private final List<Renderer> enabledRenderers = new ArrayList<>();
  private Renderer[] renderers;
  private boolean[] rendererEnabled;
  private int internalState = STATE_IDLE;
  private boolean internalPlayWhenReady;
  private boolean rebuffering;
  private boolean released;
  /**
   * blockingSendMessage waits until the processed count reaches its own number; both counters are
   * guarded by this object's lock.
   */
  private int customMessagesProcessed;
  private int customMessagesSent;
  /**
   * While the clock is started, position = now − clockDeltaUs; while stopped, clockPositionUs
   * holds the frozen position.
   */
  private boolean clockStarted;
  private long clockPositionUs;
  private long clockDeltaUs;
  /**
   * These fields are written on the playback thread and read on the caller's thread, which is why
   * they are volatile.
   */
  private volatile long positionUs;
  private volatile long bufferedPositionUs;
  private volatile long durationUs = -1;
  private volatile long seekPositionMs;

  PlayerImpl(int rendererCount, int minBufferMs, int minRebufferMs) {
    if (rendererCount < 1 || minBufferMs < 0 || minRebufferMs < 0) {
      throw new InvalidArgumentException();
    }
    trackFormats = new TrackFormat[rendererCount][];
    selectedTracks = new int[rendererCount];
    internalSelectedTracks = new int[rendererCount];
    // The 1000L literal makes the multiplication long; an int product would overflow once
    // minBufferMs exceeds 2,147,483.
    minBufferUs = minBufferMs * 1000L;
    minRebufferUs = minRebufferMs * 1000L;
    // Events are delivered on the creating thread's looper, or on the main looper if that thread
    // has none.
    eventHandler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        handleEvent(msg);
      }
    };
    playbackThread = new HandlerThread("PlayerImpl:Handler", Process.THREAD_PRIORITY_AUDIO);
    playbackThread.start();
    handler = new Handler(playbackThread.getLooper(), this);
  }

  @Override
  public void addListener(EventListener listener) {
    listeners.add(listener);
  }

  @Override
  public void removeListener(EventListener listener) {
    listeners.remove(listener);
  }

  @Override
  public Looper getPlaybackLooper() {
    return playbackThread.getLooper();
  }

  @Override
  public int getPlaybackState() {
    return state;
  }

  @Override
  public void prepare(Renderer... renderers) {
    // Until EVENT_PREPARED arrives, getTrackCount reports 0 for every renderer.
    for (int i = 0; i < trackFormats.length; i++) {
      trackFormats[i] = null;
    }
    state = STATE_PREPARING;
    notifyStateChanged();
    handler.obtainMessage(MSG_PREPARE, renderers).sendToTarget();
  }

  @Override
  public int getTrackCount(int renderer) {
    return trackFormats[renderer] == null ? 0 : trackFormats[renderer].length;
  }

  @Override
  public TrackFormat getTrackFormat(int renderer, int track) {
    return trackFormats[renderer][track];
  }

  @Override
  public void setTrackSelection(int renderer, int track) {
    // Only an actual change posts a message; the playback thread applies it in
    // selectTrackInternal.
    if (selectedTracks[renderer] != track) {
      selectedTracks[renderer] = track;
      handler.obtainMessage(MSG_SELECT_TRACK, renderer, track).sendToTarget();
    }
  }

  @Override
  public int getSelectedTrack(int renderer) {
    return selectedTracks[renderer];
  }

  @Override
  public void setPlayWhenReady(boolean playWhenReady) {
    // Setting the same value again is ignored. Each real change adds one pending acknowledgement,
    // and the listeners hear of it before the playback thread has applied it.
    if (this.playWhenReady != playWhenReady) {
      this.playWhenReady = playWhenReady;
      pendingPlayWhenReadyAcks++;
      handler.obtainMessage(MSG_SET_PLAY_WHEN_READY, playWhenReady ? 1 : 0, 0).sendToTarget();
      notifyStateChanged();
    }
  }

  @Override
  public boolean isPlaying() {
    // This is the requested flag, not whether the clock is running.
    return playWhenReady;
  }

  @Override
  public boolean isPlayWhenReadyCommitted() {
    return pendingPlayWhenReadyAcks == 0;
  }

  @Override
  public void seekTo(long positionMs) {
    // The target is stored before the message is posted, so getCurrentPosition reports it
    // immediately.
    seekPositionMs = positionMs;
    pendingSeeks++;
    handler.obtainMessage(MSG_SEEK, positionMs).sendToTarget();
  }

  @Override
  public void stop() {
    handler.sendEmptyMessage(MSG_STOP);
  }

  @Override
  public void release() {
    // Waits under the same lock that the playback thread uses to set released and notify. An
    // interrupt is re-asserted but does not end the wait, and a second release returns at once.
    synchronized (this) {
      if (released) {
        return;
      }
      handler.sendEmptyMessage(MSG_RELEASE);
      while (!released) {
        try {
          wait();
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }
      }
    }
    // Dropping queued events means the listeners hear nothing more once release returns.
    playbackThread.quit();
    eventHandler.removeCallbacksAndMessages(null);
  }

  @Override
  public void sendMessage(MessageTarget target, int what, Object obj) {
    synchronized (this) {
      customMessagesSent++;
    }
    handler.obtainMessage(MSG_CUSTOM, what, 0, new Object[] {target, obj}).sendToTarget();
  }

  @Override
  public void blockingSendMessage(MessageTarget target, int what, Object obj) {
    synchronized (this) {
      if (released) {
        return;
      }
      // Messages are processed in posting order, so a processed count at or above this number
      // means this message is done. The wait also ends if the player is released.
      int messageNumber = ++customMessagesSent;
      handler.obtainMessage(MSG_CUSTOM, what, 0, new Object[] {target, obj}).sendToTarget();
      while (customMessagesProcessed < messageNumber && !released) {
        try {
          wait();
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }
      }
    }
  }

  @Override
  public long getDuration() {
    long duration = durationUs;
    // Unknown or negative durations become -1; otherwise microseconds become milliseconds, for
    // example 90,500,000 µs becomes 90,500 ms.
    return duration < 0 ? -1L : duration / 1000;
  }

  @Override
  public long getCurrentPosition() {
    return pendingSeeks > 0 ? seekPositionMs : positionUs / 1000;
  }

  @Override
  public long getBufferedPosition() {
    long buffered = bufferedPositionUs;
    // -1 means unknown; -3 means buffered to the end and is reported as the full duration.
    if (buffered == -1) {
      return -1L;
    } else if (pendingSeeks > 0) {
      return seekPositionMs;
    }
    return buffered == -3 ? getDuration() : buffered / 1000;
  }

  @Override
  public int getBufferedPercentage() {
    long buffered = getBufferedPosition();
    long duration = getDuration();
    if (buffered == -1 || duration == -1) {
      return 0;
    }
    // For example, 30,000 ms buffered out of 120,000 ms gives 25. A zero duration counts as fully
    // buffered, and the result is capped at 100.
    return (int) (duration == 0 ? 100 : Math.min(100, buffered * 100 / duration));
  }

  private void notifyStateChanged() {
    for (EventListener listener : listeners) {
      listener.onPlayerStateChanged(playWhenReady, state);
    }
  }

  // Runs on the thread that made the player.
  private void handleEvent(Message msg) {
    switch (msg.what) {
      case EVENT_PREPARED:
        // Installs the track formats and the post-prepare state from the playback thread in one
        // step, before notifying the listeners.
        System.arraycopy((TrackFormat[][]) msg.obj, 0, trackFormats, 0, trackFormats.length);
        state = msg.arg1;
        notifyStateChanged();
        break;
      case EVENT_STATE_CHANGED:
        state = msg.arg1;
        notifyStateChanged();
        break;
      case EVENT_PLAY_WHEN_READY_SET:
        // The listeners are told again only when the last outstanding change is acknowledged.
        pendingPlayWhenReadyAcks--;
        if (pendingPlayWhenReadyAcks == 0) {
          notifyStateChanged();
        }
        break;
      case EVENT_SEEK_COMPLETE:
        // With overlapping seeks, onSeekComplete fires once, after the last one.
        if (--pendingSeeks == 0) {
          for (EventListener listener : listeners) {
            listener.onSeekComplete();
          }
        }
        break;
      case EVENT_ERROR:
        for (EventListener listener : listeners) {
          listener.onPlayerError((PlaybackException2) msg.obj);
        }
        break;
      default:
        break;
    }
  }

  // Everything below runs on the playback thread.
  @Override
  public boolean handleMessage(Message msg) {
    // Any PlaybackException2 or RuntimeException thrown while handling a message is reported to
    // the listeners, and playback is reset to idle.
    try {
      switch (msg.what) {
        case MSG_PREPARE:
          prepareInternal((Renderer[]) msg.obj);
          return true;
        case MSG_INCREMENTAL_PREPARE:
          incrementalPrepare();
          return true;
        case MSG_DO_SOME_WORK:
          doSomeWork();
          return true;
        case MSG_SET_PLAY_WHEN_READY:
          setPlayWhenReadyInternal(msg.arg1 != 0);
          return true;
        case MSG_SEEK:
          seekInternal((Long) msg.obj);
          return true;
        case MSG_STOP:
          stopInternal();
          return true;
        case MSG_RELEASE:
          stopInternal();
          // Setting released under the lock wakes both release() and any blockingSendMessage
          // callers that are waiting.
          synchronized (this) {
            released = true;
            notifyAll();
          }
          return true;
        case MSG_SELECT_TRACK:
          selectTrackInternal(msg.arg1, msg.arg2);
          return true;
        case MSG_CUSTOM:
          customMessage(msg.arg1, (Object[]) msg.obj);
          return true;
        default:
          return false;
      }
    } catch (PlaybackException2 e) {
      eventHandler.obtainMessage(EVENT_ERROR, e).sendToTarget();
      stopInternal();
      return true;
    } catch (RuntimeException e) {
      eventHandler.obtainMessage(EVENT_ERROR, new PlaybackException2(e, true)).sendToTarget();
      stopInternal();
      return true;
    }
  }

  private void setInternalState(int newState) {
    if (internalState != newState) {
      internalState = newState;
      // Posts only real transitions, so the listeners never see a repeated state.
      eventHandler.obtainMessage(EVENT_STATE_CHANGED, newState, 0).sendToTarget();
    }
  }

  private void prepareInternal(Renderer[] renderers) throws PlaybackException2 {
    // Releases any renderers from an earlier prepare before adopting the new ones.
    resetInternal();
    this.renderers = renderers;
    rendererEnabled = new boolean[renderers.length];
    // The selection is snapshotted here; later changes arrive through MSG_SELECT_TRACK.
    System.arraycopy(selectedTracks, 0, internalSelectedTracks, 0, internalSelectedTracks.length);
    internalState = STATE_PREPARING;
    incrementalPrepare();
  }

  private void incrementalPrepare() throws PlaybackException2 {
    long operationStartTimeMs = SystemClock.elapsedRealtime();
    boolean prepared = true;
    for (Renderer renderer : renderers) {
      // The &= operator evaluates both sides, so every renderer gets its prepare call even after
      // one returns false.
      prepared &= renderer.prepare(positionUs);
    }
    if (!prepared) {
      for (Renderer renderer : renderers) {
        // Lets a renderer that cannot prepare throw its error instead of being retried forever.
        renderer.maybeThrowError();
      }
      scheduleNextOperation(MSG_INCREMENTAL_PREPARE, operationStartTimeMs, PREPARE_INTERVAL_MS);
      return;
    }
    long duration = 0;
    boolean allRenderersEnded = true;
    boolean allRenderersReady = true;
    TrackFormat[][] formats = new TrackFormat[renderers.length][];
    for (int i = 0; i < renderers.length; i++) {
      Renderer renderer = renderers[i];
      int trackCount = renderer.getTrackCount();
      formats[i] = new TrackFormat[trackCount];
      for (int j = 0; j < trackCount; j++) {
        formats[i][j] = renderer.getFormat(j);
      }
      int track = internalSelectedTracks[i];
      // A renderer is enabled only when its selected index is within its track range.
      if (track >= 0 && track < trackCount) {
        renderer.enableTrack(track, positionUs, false);
        rendererEnabled[i] = true;
        enabledRenderers.add(renderer);
        allRenderersEnded &= renderer.isEnded();
        allRenderersReady &= rendererReadyOrEnded(renderer);
        // Accumulates the longest duration, with -1 and -2 handled as described in
        // longestDuration.
        duration = longestDuration(duration, renderer.getDurationUs());
      }
    }
    durationUs = duration;
    if (allRenderersEnded) {
      // Assigned directly rather than through setInternalState, because EVENT_PREPARED already
      // carries this state to the creating thread.
      internalState = STATE_ENDED;
    } else {
      internalState = allRenderersReady && haveSufficientBuffer() ? STATE_READY : STATE_BUFFERING;
    }
    eventHandler.obtainMessage(EVENT_PREPARED, internalState, 0, formats).sendToTarget();
    if (internalPlayWhenReady && internalState == STATE_READY) {
      startClock();
    }
    handler.sendEmptyMessage(MSG_DO_SOME_WORK);
  }

  /** The longest of the durations, where -1 (unknown) wins and -2 (none to wait for) counts for nothing. */
  private static long longestDuration(long duration, long rendererDurationUs) {
    // For example, starting from 0, a duration of 60,000,000 gives 60,000,000; a following -2
    // leaves it unchanged; a -1 makes the result -1, and it stays -1 for every later renderer.
    if (duration == -1 || rendererDurationUs == -2) {
      return duration;
    }
    return rendererDurationUs == -1 ? -1 : Math.max(duration, rendererDurationUs);
  }

  private static boolean rendererReadyOrEnded(Renderer renderer) {
    return renderer.isEnded() || renderer.isReady();
  }

  private boolean haveSufficientBuffer() {
    // After a stall during play, the rebuffer threshold applies instead of the initial one.
    long minBufferDurationUs = rebuffering ? minRebufferUs : minBufferUs;
    // With a 2,500,000 µs threshold at position 10,000,000, the buffer must reach 12,500,000. An
    // unknown (-1) or to-the-end (-3) buffer, or one that reaches the duration, always counts as
    // enough.
    return minBufferDurationUs <= 0
        || bufferedPositionUs == -1 || bufferedPositionUs == -3
        || bufferedPositionUs >= positionUs + minBufferDurationUs
        || (durationUs != -1 && bufferedPositionUs >= durationUs);
  }

  private void doSomeWork() throws PlaybackException2 {
    long operationStartTimeMs = SystemClock.elapsedRealtime();
    // Taking the position once means every renderer renders against the same instant.
    updatePositionUs();
    long elapsedRealtimeUs = SystemClock.elapsedRealtime() * 1000;
    boolean allRenderersEnded = true;
    boolean allRenderersReady = true;
    long buffered = -3;
    for (Renderer renderer : enabledRenderers) {
      renderer.render(positionUs, elapsedRealtimeUs);
      allRenderersEnded &= renderer.isEnded();
      boolean ready = rendererReadyOrEnded(renderer);
      if (!ready) {
        renderer.maybeThrowError();
      }
      allRenderersReady &= ready;
      long rendererBufferedUs = renderer.getBufferedPositionUs();
      // Any -1 makes the whole result unknown, and -3 values are skipped; otherwise the smallest
      // value wins. For example, 8 s and 5 s give 5 s, and all -3 stays -3.
      if (rendererBufferedUs == -1) {
        buffered = -1;
      } else if (rendererBufferedUs != -3 && buffered != -1) {
        buffered = buffered == -3 ? rendererBufferedUs : Math.min(buffered, rendererBufferedUs);
      }
    }
    bufferedPositionUs = buffered;

    if (allRenderersEnded) {
      setInternalState(STATE_ENDED);
      stopClock();
    } else if (internalState == STATE_BUFFERING && allRenderersReady && haveSufficientBuffer()) {
      rebuffering = false;
      setInternalState(STATE_READY);
      if (internalPlayWhenReady) {
        startClock();
      }
    } else if (internalState == STATE_READY && !allRenderersReady) {
      // Only a stall during play counts as rebuffering, which selects minRebufferUs for the next
      // recovery.
      rebuffering = internalPlayWhenReady;
      setInternalState(STATE_BUFFERING);
      stopClock();
    }

    // Many paths post MSG_DO_SOME_WORK, so pending copies are cleared to keep a single loop.
    handler.removeMessages(MSG_DO_SOME_WORK);
    if ((internalPlayWhenReady && internalState == STATE_READY) || internalState == STATE_BUFFERING) {
      scheduleNextOperation(MSG_DO_SOME_WORK, operationStartTimeMs, RENDERING_INTERVAL_MS);
    } else if (!enabledRenderers.isEmpty()) {
      scheduleNextOperation(MSG_DO_SOME_WORK, operationStartTimeMs, IDLE_INTERVAL_MS);
    }
  }

  private void scheduleNextOperation(int operation, long thisOperationStartTimeMs, long intervalMs) {
    // The time this pass took is subtracted, so a 4 ms pass on a 10 ms interval waits 6 ms. A pass
    // that takes longer than the interval schedules the next one immediately.
    long nextOperationDelayMs = thisOperationStartTimeMs + intervalMs - SystemClock.elapsedRealtime();
    if (nextOperationDelayMs <= 0) {
      handler.sendEmptyMessage(operation);
    } else {
      handler.sendEmptyMessageDelayed(operation, nextOperationDelayMs);
    }
  }

  private void setPlayWhenReadyInternal(boolean playWhenReady) {
    try {
      rebuffering = false;
      internalPlayWhenReady = playWhenReady;
      if (!playWhenReady) {
        // Stopping first freezes clockPositionUs, which updatePositionUs then publishes.
        stopClock();
        updatePositionUs();
      } else if (internalState == STATE_READY) {
        startClock();
        handler.sendEmptyMessage(MSG_DO_SOME_WORK);
      } else if (internalState == STATE_BUFFERING) {
        handler.sendEmptyMessage(MSG_DO_SOME_WORK);
      }
    } finally {
      // The acknowledgement is posted even on failure, so the caller's pending count always
      // drains.
      eventHandler.obtainMessage(EVENT_PLAY_WHEN_READY_SET).sendToTarget();
    }
  }

  private void seekInternal(long positionMs) throws PlaybackException2 {
    try {
      // The comparison is in whole milliseconds: at 5,000,700 µs, a seek to 5000 is ignored unless
      // playback has ended.
      if (positionMs == positionUs / 1000 && internalState != STATE_ENDED) {
        return;
      }
      rebuffering = false;
      positionUs = positionMs * 1000;
      stopClock();
      // Restarting the clock resumes from the target position.
      clockPositionUs = positionUs;
      if (internalState == STATE_IDLE || internalState == STATE_PREPARING) {
        // Before preparation, only the position is stored; incrementalPrepare then prepares and
        // enables the renderers at it.
        return;
      }
      for (Renderer renderer : enabledRenderers) {
        renderer.seekTo(positionUs);
      }
      setInternalState(STATE_BUFFERING);
      handler.sendEmptyMessage(MSG_DO_SOME_WORK);
    } finally {
      // Every seek message is acknowledged, including ignored ones, so pendingSeeks returns to
      // zero.
      eventHandler.sendEmptyMessage(EVENT_SEEK_COMPLETE);
    }
  }

  private void selectTrackInternal(int rendererIndex, int track) throws PlaybackException2 {
    if (internalSelectedTracks[rendererIndex] == track) {
      return;
    }
    internalSelectedTracks[rendererIndex] = track;
    // Before preparation, the stored index is enough, because incrementalPrepare enables tracks
    // from internalSelectedTracks.
    if (renderers == null || internalState == STATE_IDLE || internalState == STATE_PREPARING) {
      return;
    }
    Renderer renderer = renderers[rendererIndex];
    if (rendererEnabled[rendererIndex]) {
      renderer.disable();
      rendererEnabled[rendererIndex] = false;
      enabledRenderers.remove(renderer);
    }
    if (track >= 0 && track < renderer.getTrackCount()) {
      // Passes true as the last enableTrack argument when the track is enabled while playback is
      // running.
      boolean playing = internalPlayWhenReady && internalState == STATE_READY;
      renderer.enableTrack(track, positionUs, playing);
      rendererEnabled[rendererIndex] = true;
      enabledRenderers.add(renderer);
      handler.sendEmptyMessage(MSG_DO_SOME_WORK);
    }
  }

  private void customMessage(int what, Object[] targetAndObject) throws PlaybackException2 {
    try {
      ((MessageTarget) targetAndObject[0]).handleMessage(what, targetAndObject[1]);
      // Counted as processed even if the target throws, so blocking senders still wake; the
      // exception then reaches handleMessage.
      if (internalState != STATE_IDLE && internalState != STATE_PREPARING) {
        handler.sendEmptyMessage(MSG_DO_SOME_WORK);
      }
    } finally {
      synchronized (this) {
        customMessagesProcessed++;
        notifyAll();
      }
    }
  }

  private void stopInternal() {
    resetInternal();
    setInternalState(STATE_IDLE);
  }

  private void resetInternal() {
    // Clears pending loop and prepare steps so none of them runs against renderers that have been
    // reset.
    handler.removeMessages(MSG_DO_SOME_WORK);
    handler.removeMessages(MSG_INCREMENTAL_PREPARE);
    rebuffering = false;
    stopClock();
    if (renderers == null) {
      return;
    }
    for (int i = 0; i < renderers.length; i++) {
      // A failure in one renderer is swallowed so that the remaining renderers are still released.
      try {
        if (rendererEnabled[i]) {
          renderers[i].disable();
        }
        renderers[i].releaseStreams();
      } catch (PlaybackException2 | RuntimeException e) {
        // Releasing goes on with the next renderer.
      }
    }
    // A null renderers field marks the player as unprepared for selectTrackInternal and for later
    // resets.
    renderers = null;
    enabledRenderers.clear();
  }

  private void startClock() {
    if (!clockStarted) {
      clockStarted = true;
      // For example, a clock stopped at 5,000,000 µs and started at 100,000 ms of uptime gets a
      // delta of 99,995,000,000; two seconds later the position is 7,000,000.
      clockDeltaUs = SystemClock.elapsedRealtime() * 1000 - clockPositionUs;
    }
  }

  private void stopClock() {
    if (clockStarted) {
      // Freezes the current clock reading so a later start resumes from it.
      clockPositionUs = SystemClock.elapsedRealtime() * 1000 - clockDeltaUs;
      clockStarted = false;
    }
  }

  private void updatePositionUs() {
    positionUs = clockStarted ? SystemClock.elapsedRealtime() * 1000 - clockDeltaUs : clockPositionUs;
  }
}
