package net.fensaria.islandtv;

/**
 * A media chunk that writes its samples to an output it is given before loading, and that knows
 * its sample format and DRM data once loaded.
 */
public abstract class ChunkBase extends DataChunk {

  /** Whether the format given at construction is the one the samples have. */
  public final boolean isFormatFinal;
  public final int parentId;
  private TrackOutput output;

  public ChunkBase(StreamDataSource dataSource, DataSpec dataSpec, int type, Format format,
                   long startTimeUs, long endTimeUs, int chunkIndex, boolean isFormatFinal, int parentId) {
    super(dataSource, dataSpec, type, format, startTimeUs, endTimeUs, chunkIndex);
    this.isFormatFinal = isFormatFinal;
    this.parentId = parentId;
  }

  /** Sets the output the samples go to, such as a track's SampleQueue. */
  public void init(TrackOutput output) {
    this.output = output;
  }

  protected final TrackOutput getOutput() {
    return output;
  }

  public abstract TrackFormat getFormat();

  public abstract DrmInitData getDrmInitData();
}
