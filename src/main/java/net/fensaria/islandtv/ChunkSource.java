/*
 * Abstract base for one unit of loading work that a Loader runs through its Loadable interface.
 * The constructor fixes the data source, request spec, type code, index, format and reason.
 * Subclasses supply the loading logic and report progress through getBytesLoaded.
 */
package net.fensaria.islandtv;

public abstract class ChunkSource implements Loader.Loadable {

  public static final int TYPE_NONE = 0;
  public static final int TYPE_INIT = 1;
  public static final int TYPE_MEDIA = 2;
  public static final int TYPE_SEEK = 3;
  public static final int TYPE_FINAL = 4;
  public static final int NO_VALUE = -1;
  public static final int TIMEOUT_MS = 10 * 1000;
  public static final int RETRY_COUNT = 3;
  public static final int MAX_RETRIES = 4;
  public static final int MAX_DELAY_MS = 10 * 1000;
  public static final int STATE_IDLE = 0;
  public static final int STATE_ACTIVE = 2;
  public static final int PRIORITY_HIGH = 1;

  public final int type;
  public final Format format;
  public final DataSpec dataSpec;
  public final int index;
  public final int reason;
  public final StreamDataSource dataSource;

  public ChunkSource(StreamDataSource dataSource, DataSpec dataSpec, int type, int index, Format format, int reason) {
    // Only the source and the spec go through Assertions.checkNotNull. The format is stored even
    // when it is null, and type, index and reason are kept as given.
    this.dataSource = Assertions.checkNotNull(dataSource);
    this.dataSpec = Assertions.checkNotNull(dataSpec);
    this.type = type;
    this.index = index;
    this.format = format;
    this.reason = reason;
  }

  /**
   * Bytes read so far by the subclass's load.
   */
  public abstract long getBytesLoaded();
}
