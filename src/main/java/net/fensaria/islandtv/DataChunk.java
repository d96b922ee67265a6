package net.fensaria.islandtv;

/**
 * A chunk of media samples covering a span of time, the chunkIndex-th of its stream.
 */
public abstract class DataChunk extends ChunkSource {

  public final long startTimeUs;
  public final long endTimeUs;
  public final int chunkIndex;

  public DataChunk(StreamDataSource dataSource, DataSpec dataSpec, int type, Format format,
                   long startTimeUs, long endTimeUs, int chunkIndex) {
    super(dataSource, dataSpec, type, chunkIndex, format, NO_VALUE);
    this.startTimeUs = startTimeUs;
    this.endTimeUs = endTimeUs;
    this.chunkIndex = chunkIndex;
  }
}
