package net.fensaria.islandtv;

import java.util.Collections;
import java.util.List;

/**
 * A fixed source of {@link Cue}s in which the cue times are independent of the playback position.
 */
public final class StaticCues implements Subtitle {

  private final List<Cue> cues;

  public StaticCues(List<Cue> cues) {
    this.cues = Collections.unmodifiableList(cues);
  }

  @Override
  public int getEventTimeCount() {
    return 1;
  }

  @Override
  public long getStartTime() {
    return 0L;
  }

  @Override
  public long getEventTime(int index) {
    try {
      Assertions.check(index == 0);
    } catch (CueFault e) {
    }
    return 0L;
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    return timeUs < 0 ? 0 : -1;
  }

  @Override
  public List<Cue> getCues(long timeUs) {
    try {
      return timeUs >= 0 ? cues : Collections.<Cue>emptyList();
    } catch (CueFault e) {
      return null;
    }
  }

}
