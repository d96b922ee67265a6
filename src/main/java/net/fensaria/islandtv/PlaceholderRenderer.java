/*
 * Occupies a renderer slot with nothing to play. Because it reports ready and ended, it never
 * holds the player in buffering.
 */
package net.fensaria.islandtv;

/** Fills a renderer index that has no renderer: no tracks, always ready and ended, no duration to wait for. */
public final class PlaceholderRenderer extends Renderer {

  @Override
  public boolean prepare(long positionUs) {
    return true;
  }

  @Override
  public int getTrackCount() {
    return 0;
  }

  @Override
  public TrackFormat getFormat(int track) {
    // With a track count of 0, no valid index exists, so asking for a format or enabling a track
    // is refused.
    throw new IllegalStateException();
  }

  @Override
  public void enableTrack(int track, long positionUs, boolean joining) {
    throw new IllegalStateException();
  }

  @Override
  public void render(long positionUs, long elapsedRealtimeUs) {
  }

  @Override
  public void seekTo(long positionUs) {
  }

  @Override
  public void disable() {
  }

  @Override
  public void releaseStreams() {
  }

  @Override
  public void maybeThrowError() {
  }

  @Override
  public boolean isReady() {
    return true;
  }

  @Override
  public boolean isEnded() {
    return true;
  }

  @Override
  public long getDurationUs() {
    // PlayerImpl reads -2 as a duration that counts for nothing when taking the longest.
    return -2;
  }

  @Override
  public long getBufferedPositionUs() {
    // PlayerImpl treats -3 as buffered to the end: it is skipped when taking the minimum and
    // reported as the full duration.
    return -3;
  }
}
