package net.fensaria.islandtv;

/** A chunk source's events: the span of time it can play changed. */
public interface VideoSizeListener {

  interface Callback {
    void onAudioFormat(int sourceId, AudioFormat availableRange);
  }
}
