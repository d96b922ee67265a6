package net.fensaria.islandtv;

/** A chunked sample source's loading events, by source id. */
public interface LoadEventListener {

  void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, long mediaStartTimeMs,
      long mediaEndTimeMs);

  void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format, long mediaStartTimeMs,
      long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs);

  /** A load was canceled after bytesLoaded bytes. */
  void onLoadCanceled(int sourceId, long bytesLoaded);

  /** Loaded media between the two times was discarded. */
  void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs);

  void onRenderFormatChanged(int sourceId, Format format, int trigger, long mediaTimeMs);
}
