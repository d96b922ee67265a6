package net.fensaria.islandtv;

/**
 * The segments of one representation of a stream, numbered by time.
 */
public interface SegmentIndex {

    boolean isIndexExplicit();

    int getFirstSegmentNumber();

    int getSegmentNumber(long timeUs, long periodDurationUs);

    /** The last segment number. */
    int getSegmentIndex(long periodDurationUs);

    long getTimeUs(int segmentNum);

    long getDurationUs(int segmentNum, long periodDurationUs);

    Representation getSegment(int segmentNum);
}
