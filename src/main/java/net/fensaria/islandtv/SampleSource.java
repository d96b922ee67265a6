package net.fensaria.islandtv;

import java.io.IOException;

/**
 * A source of media samples. Each renderer registers for a reader, through which it prepares the
 * source, enables one of its tracks and reads formats and samples from it.
 */
public interface SampleSource {

  SampleSourceReader register();

  /** Times are in microseconds; readData answers -4 format, -3 sample, -2 nothing, -1 end of stream. */
  interface SampleSourceReader {

    /** False while the source is not ready yet. */
    boolean prepare(long positionUs);

    int getTrackCount();

    TrackFormat getTrackFormat(int track);

    void enable(int track, long positionUs);

    void disable(int track);

    boolean isTrackReady(int track, long positionUs);

    /** The position to continue from after a seek, or Long.MIN_VALUE when there is none. */
    long readDiscontinuity(int track);

    int readData(int track, long positionUs, MediaHolder holder, DecoderInputBuffer buffer);

    void seekToUs(long positionUs);

    long getBufferedPositionUs();

    void maybeThrowError() throws IOException;

    void release() throws IOException;
  }
}
