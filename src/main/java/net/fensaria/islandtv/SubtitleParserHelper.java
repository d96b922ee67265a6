/*
 * Runs subtitle parsing on a given looper's thread and keeps one outcome for the caller to
 * collect. The caller fills the buffer from getCurrentRequest, calls startRequest to post it,
 * polls isParsing, and then calls getResult. sendRequest separately posts the live flag and start
 * time that later results carry. Shared fields are guarded by the object's monitor.
 */
package net.fensaria.islandtv;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

/** Parses request data on the handler's thread and holds the latest result. */
public final class SubtitleParserHelper implements Handler.Callback {

  private final SubtitleParser parser;
  private final Handler handler;

  private boolean live;
  private long timeUs;
  private boolean parsing;

  private LoadResult result;
  private IOException loadError;
  private RuntimeException runtimeError;

  public SubtitleParserHelper(Looper looper, SubtitleParser parser) {
    this.handler = new Handler(looper, this);
    this.parser = parser;
    reset();
  }

  public synchronized void reset() {
    // A fresh buffer makes any load still running for the old one fail the identity check in
    // finishLoad, so its outcome is dropped.
    currentRequest = new DecoderInputBuffer(DecoderInputBuffer.BUFFER_REPLACEMENT_MODE_NORMAL);
    parsing = false;
    result = null;
    loadError = null;
    runtimeError = null;
  }

  public synchronized LoadResult getResult() throws IOException {
    try {
      if (loadError != null) {
        // Stored errors win over a result. The finally block clears all three, so each outcome is
        // reported once and a second call returns null.
        throw loadError;
      }
      if (runtimeError != null) {
        throw runtimeError;
      }
      return result;
    } finally {
      result = null;
      loadError = null;
      runtimeError = null;
    }
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case MSG_SET_REQUEST:
        setRequestBounds((TrackFormat) msg.obj);
        break;
      case MSG_LOAD:
        // The 64-bit time travels as two ints, high in arg1 and low in arg2, and is rebuilt here.
        finishLoad(CompatUtil.toLong(msg.arg1, msg.arg2), (DecoderInputBuffer) msg.obj);
        break;
    }
    return true;
  }

  private static final int MSG_SET_REQUEST = 0;
  private static final int MSG_LOAD = 1;

  public synchronized boolean isParsing() {
    return parsing;
  }

  public synchronized void startRequest() {
    // parsing is true while a load is pending; a second start before finishLoad clears it fails
    // this check.
    Assertions.checkState(!parsing);
    parsing = true;
    result = null;
    loadError = null;
    runtimeError = null;
    handler.obtainMessage(MSG_LOAD, CompatUtil.getHighInt(currentRequest.timeUs),
     CompatUtil.getLowInt(currentRequest.timeUs), currentRequest).sendToTarget();
  }

  private DecoderInputBuffer currentRequest;

  public void sendRequest(TrackFormat request) {
    try {
      handler.obtainMessage(MSG_SET_REQUEST, request).sendToTarget();
    } catch (DispatchException e) {
      // 無視
    }
  }

  public synchronized DecoderInputBuffer getCurrentRequest() {
    return currentRequest;
  }

  private void setRequestBounds(TrackFormat request) {
    // An offset of Long.MAX_VALUE marks a live stream, whose results carry time 0; otherwise the
    // offset becomes the time.
    live = (request.offset == Long.MAX_VALUE);
    timeUs = live ? 0 : request.offset;
  }

  private void finishLoad(long loadTime, DecoderInputBuffer request) {
    Subtitle subtitle;
    IOException ioException = null;
    RuntimeException runtimeException = null;

    try {
      // Parsing runs outside the lock, so the synchronized methods stay callable while it runs.
      subtitle = parser.parse(request.data.array(), 0, request.size);
    } catch (ReadException e) {
      subtitle = null;
      ioException = e;
    } catch (RuntimeException e) {
      runtimeException = e;
      subtitle = null;
    }

    synchronized (this) {
      // Outcomes for a buffer that reset has replaced are discarded here.
      if (currentRequest == request) {
        result = new LoadResult(subtitle, live, loadTime, timeUs);
        loadError = ioException;
        runtimeError = runtimeException;
        parsing = false;
      }
    }
  }
}
