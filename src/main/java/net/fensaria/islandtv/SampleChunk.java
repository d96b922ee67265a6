/*
 * Loads one chunk of media through a TrackOutputWrapper, which parses the input and calls back
 * into this chunk as its downstream output. load opens the data source at the position already
 * reached and registers this chunk on the first attempt. It then reads until the wrapper returns
 * non-zero or cancelLoad is called. Sample data goes straight to getOutput(), while sample times
 * are shifted by sampleOffset. Formats reported during parsing are rewritten by maybeAdjustRange
 * with the offset and index range given at construction.
 */
package net.fensaria.islandtv;

import java.io.IOException;

/**
 * A chunk that reads media samples through a {@link TrackOutputWrapper} and passes them on to its
 * output with the sample offset applied.
 */
public class SampleChunk extends ChunkBase implements TrackOutputWrapper.DownstreamOutput {

  /** Reads the input and hands the samples on to this chunk. */
  private final TrackOutputWrapper output;
  private final long sampleOffset;
  private final int firstIndex;
  private final int lastIndex;

  /**
   * Volatile, so values written on one thread are seen by threads calling cancelLoad or
   * getBytesLoaded.
   */
  private volatile boolean loadCanceled;
  private volatile int loadPosition;

  private TrackFormat format;
  private DrmInitData drmInitData;

  public SampleChunk(StreamDataSource dataSource, DataSpec dataSpec, int trigger, Format format,
                     long startTimeUs, long endTimeUs, int chunkIndex, long sampleOffsetUs, TrackOutputWrapper output,
                     TrackFormat defaultCounters, int switchBufferCapacity, int switchBufferCounter,
                     DrmInitData drmInitData, boolean load, int repeatCount) {
    super(dataSource, dataSpec, trigger, format, startTimeUs, endTimeUs, chunkIndex, load, repeatCount);
    this.output = output;
    this.sampleOffset = sampleOffsetUs;
    this.firstIndex = switchBufferCapacity;
    this.lastIndex = switchBufferCounter;
    this.format = maybeAdjustRange(defaultCounters, sampleOffsetUs,
            switchBufferCapacity, switchBufferCounter);
    this.drmInitData = drmInitData;
  }

  private static TrackFormat maybeAdjustRange(
          TrackFormat format, long sampleOffsetUs, int firstIndex, int lastIndex) {
    // A null format stays null; the offset is shifted unless it equals Long.MAX_VALUE, e.g. 1000
    // with sampleOffsetUs 500 becomes 1500.
    if (format == null) {
      return null;
    }
    if (sampleOffsetUs != 0 && format.offset != Long.MAX_VALUE) {
      format = format.withOffset(format.offset + sampleOffsetUs);
    }
    // The range is applied when either index differs from -1, so passing -1 for both leaves the
    // format's range untouched.
    if (firstIndex != -1 || lastIndex != -1) {
      format = format.withRange(firstIndex, lastIndex);
    }
    return format;
  }

  // TrackOutputWrapper.DownstreamOutput implementation.

  @Override
  public void format(TrackFormat format) {
    try {
      this.format = maybeAdjustRange(format, sampleOffset, firstIndex, lastIndex);
    } catch (PlayerFaultFour v) {
    }
  }

  @Override
  public void seekMap(SeekMap seekMap) {
    // Do nothing.
  }

  @Override
  public void drmInitData(DrmInitData drmInitData) {
    try {
      this.drmInitData = drmInitData;
    } catch (PlayerFaultFour v) {
    }
  }

  @Override
  public int sampleDataFrom(StreamInput input, int length, boolean allowEndOfInput)
      throws IOException, InterruptedException {
    try {
      return getOutput().sampleDataFrom(input, length, allowEndOfInput);
    } catch (PlayerFaultFour v) {
      return 0;
    }
  }

  @Override
  public void sampleData(ParsableByteArray data, int length) {
    try {
      getOutput().sampleData(data, length);
    } catch (PlayerFaultFour v) {
    }
  }

  @Override
  public void sampleMetadata(long timeUs, int flags, int size, int offset, byte[] encryptionKey) {
    // Times are shifted by the same offset as the format, e.g. 2,000,000 with an offset of 500,000
    // becomes 2,500,000.
    getOutput().sampleMetadata(timeUs + (Integer.parseInt("0") != 0 ? 0 : sampleOffset), flags, size, offset, encryptionKey);
  }

  @Override
  public void cancelLoad() {
    try {
      loadCanceled = true;
    } catch (PlayerFaultFour v) {
    }
  }

  @Override
  public boolean isLoadCanceled() {
    return loadCanceled;
  }

  @Override
  public void load() throws IOException, InterruptedException {
    // The spec is built from dataSpec and loadPosition, the bytes reached by earlier attempts.
    DataSpec loadDataSpec = CompatUtil.buildSpec(dataSpec, loadPosition);
    try {
      StreamInput input = new BufferedStreamReader(dataSource, loadDataSpec.position,
              dataSource.open(loadDataSpec));
      // The chunk registers itself with the wrapper only when nothing has been read yet; later
      // attempts keep the existing link.
      if (loadPosition == 0) {
        output.setOutput(this);
      }
      // Reads until the output returns a non-zero result or the load is canceled; the reached
      // position is kept even when reading fails.
      int result = 0;
      try {
        while (result == 0 && !loadCanceled) {
          result = output.read(input);
        }
      } finally {
        // Stored relative to dataSpec.position, so it is a byte count that getBytesLoaded can
        // return directly.
        loadPosition =
                (int) (input.getPosition() - (Integer.parseInt("0") != 0 ? 0 : dataSpec.position));
      }
    } finally {
      // The source is closed whether reading finished, was canceled or threw.
      dataSource.close();
    }
  }

  @Override
  public long getBytesLoaded() {
    try {
      return loadPosition;
    } catch (PlayerFaultFour v) {
      return 0;
    }
  }

  @Override
  public TrackFormat getFormat() {
    return format;
  }

  @Override
  public DrmInitData getDrmInitData() {
    return drmInitData;
  }

}
