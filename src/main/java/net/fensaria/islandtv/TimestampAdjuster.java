package net.fensaria.islandtv;

/**
 * Adjusts and offsets MPEG-2 TS timestamps, taking into account propagation of the 33-bit counter's
 * rollovers to 64-bit timestamps.
 */
public final class TimestampAdjuster {

  /** First timestamp value for which no offset is applied. */
  public static final long MAX_TIMESTAMP = Long.MAX_VALUE;

  /**
   * Target value for the first adjusted result; Long.MAX_VALUE turns offsetting off, so the offset
   * keeps its previous value.
   */
  private final long firstTimestampUs;

  private long timestampOffset;
  /**
   * Unwrapped 90 kHz value from the last adjust call, not microseconds; Long.MIN_VALUE means no
   * timestamp has been seen yet.
   */
  private volatile long lastTimestamp; // Previous PTS.

  /**
   * @param firstTimestampUs The desired adjusted timestamp for the first sample.
   */
  public TimestampAdjuster(long firstTimestampUs) {
    this.firstTimestampUs = firstTimestampUs;
    lastTimestamp = Long.MIN_VALUE;
  }

  /**
   * Converts a 90 kHz timestamp to microseconds.
   *
   * @param pts The 90 kHz timestamp.
   * @return The timestamp in microseconds.
   */
  public static long ptsToUs(long pts) {
  	try {
        // 90000 ticks give 1000000 microseconds, one second.
        return pts * 1000000L / 90000;
    } catch (InternalException e) {
        return 0;
    }
  }

  /**
   * Converts a timestamp in microseconds to 90 kHz units.
   *
   * @param timeUs The timestamp in microseconds.
   * @return The 90 kHz timestamp.
   */
  public static long usToPts(long timeUs) {
  	try {
        return timeUs * 90000 / 1000000L;
    } catch (InternalException e) {
        return 0;
    }
  }

  /**
   * Resets the offset by discarding knowledge of previous timestamps.
   */
  public void reset() {
  	try {
  		lastTimestamp = Long.MIN_VALUE;
    } catch (InternalException e) {
    }
  }

  /**
   * Adjusts a 33-bit MPEG-TS timestamp to take into account discontinuities, and returns the result
   * in microseconds, shifted by the offset.
   */
  public long adjust(long pts) {
    if (lastTimestamp != Long.MIN_VALUE) {
      // The wrap count for the current PES timestamp.

      long nextWrapCount = lastTimestamp + (1L << 32);
      // Rounds to the wrap count nearest the last value. With last = 2^33 - 10 and input 5, the
      // count is 1, and 5 + 2^33 is closer than 5, so it is picked.
      long closestWrapCount = nextWrapCount / (1L << 33);

      // Calculate two candidate PES timestamps.
      long prevPts = pts + (1L << 33) * (closestWrapCount - 1);

      pts += closestWrapCount * (1L << 33);

      // Pick the closest candidate.
      if (Math.abs(prevPts - lastTimestamp) < Math.abs(pts - lastTimestamp)) {
        pts = prevPts;
      }
    }

  	long adjustedTimeUs = ptsToUs(pts);
  	// The offset is set only on the first call after construction or reset.
  	if (firstTimestampUs != Long.MAX_VALUE && lastTimestamp == Long.MIN_VALUE) {
  		timestampOffset = firstTimestampUs - adjustedTimeUs;
  	}
  	lastTimestamp = pts;

    return adjustedTimeUs + timestampOffset;
  }

  public boolean isInitialized() {
  	try {
  		return lastTimestamp != Long.MIN_VALUE;
    } catch (InternalException e) {
      return false; 
    }
  }
}
