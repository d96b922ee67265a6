package net.fensaria.islandtv;

/** A chunk source's events: the span of time it can play changed. */
public interface AvailableRangeListener {

  interface Callback {
    void onAvailableRangeChanged(int sourceId, TimeRange availableRange);
  }
}
