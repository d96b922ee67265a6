package net.fensaria.islandtv;

import java.util.List;

/**
 * Subtitles parsed from one sample, placed on the playback timeline: their times are relative to
 * the sample's time when the format is live (relative), and moved by the format's offset.
 */
public final class LoadResult implements Subtitle {

  private final Subtitle chunk;
  private final long startTimeUs;
  private final long offsetUs;

  public LoadResult(Subtitle chunk, boolean live, long loadTimeUs, long timeUs) {
    this.chunk = chunk;
    this.startTimeUs = loadTimeUs;
    this.offsetUs = (live ? loadTimeUs : 0) + timeUs;
  }

  @Override
  public int getEventTimeCount() {
    return chunk.getEventTimeCount();
  }

  /** The time of the sample the subtitles came in. */
  @Override
  public long getStartTime() {
    return startTimeUs;
  }

  @Override
  public long getEventTime(int index) {
    return chunk.getEventTime(index) + offsetUs;
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    return chunk.getNextEventTimeIndex(timeUs - offsetUs);
  }

  @Override
  public List<Cue> getCues(long timeUs) {
    return chunk.getCues(timeUs - offsetUs);
  }
}
