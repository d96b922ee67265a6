package net.fensaria.islandtv;

/** The sound renderer's audio track errors. */
public final class TimelineEvents {

  private TimelineEvents() {
  }

  /** The audio track could not be set up. */
  public static final class TimelineEvent extends Exception {
  }

  /** The audio track refused data. */
  public static final class VideoSize extends Exception {
  }
}
