package net.fensaria.islandtv;

/** A bandwidth meter: the bitrate its transfers show, -1 while it has none. */
public interface BandwidthMeter {

  long getBitrateEstimate();

  interface Callback {
    void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);
  }
}
