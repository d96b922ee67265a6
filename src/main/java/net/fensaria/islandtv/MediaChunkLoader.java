/*
 * Loads one media chunk by opening the data source and passing the stream to the TrackBundle's
 * extractor until it returns nonzero or the load is canceled. The source is wrapped for decryption
 * when both a key and an IV are given. bytesLoaded records progress so that a repeated load
 * resumes. Plain loads request only the remaining range, while encrypted loads reopen the full
 * spec and skip the bytes already read.
 */
package net.fensaria.islandtv;

import java.io.IOException;

public final class MediaChunkLoader extends DataChunk {

  public final TrackBundle trackBundle;
  public final int index;

  private final boolean encrypted;

  private volatile boolean canceled;

  private int bytesLoaded;

  public MediaChunkLoader(StreamDataSource dataSource, DataSpec dataSpec, int trackType, Format format,
                          long startTimeUs, long endTimeUs, int chunkIndex, int index, TrackBundle trackBundle, byte[] encryptionKey,
                          byte[] encryptionIv) {
    super(wrapEncrypted(dataSource, encryptionKey, encryptionIv), dataSpec, trackType, format, startTimeUs, endTimeUs, chunkIndex);
    this.index = index;
    this.trackBundle = trackBundle;
    this.encrypted = this.dataSource instanceof EncryptedDataSource;
  }

  private static StreamDataSource wrapEncrypted(StreamDataSource dataSource, byte[] encryptionKey,
                                                byte[] encryptionIv) {
    if (encryptionKey != null && encryptionIv != null) {
      return new EncryptedDataSource(dataSource, encryptionKey, encryptionIv);
    }
    return dataSource;
  }

  @Override
  public void load() throws IOException, InterruptedException {
    DataSpec loadDataSpec;
    boolean skipLoadedBytes;
    // Encrypted loads reopen the original spec and skip bytesLoaded after opening. Plain loads ask
    // CompatUtil for a spec offset by bytesLoaded, so nothing needs skipping.
    if (this.encrypted) {
      loadDataSpec = this.dataSpec;
      skipLoadedBytes = this.bytesLoaded != 0;
    } else {
      loadDataSpec = CompatUtil.buildSpec(this.dataSpec, this.bytesLoaded);
      skipLoadedBytes = false;
    }
    try {
      StreamInput input = new BufferedStreamReader(this.dataSource, loadDataSpec.position,
              this.dataSource.open(loadDataSpec));
      if (skipLoadedBytes) {
        input.skipSafely(this.bytesLoaded);
      }
      try {
        int result = 0;
        while (result == 0 && !this.canceled) {
          result = this.trackBundle.read(input);
        }
      } finally {
        // This runs even when read throws or the load is canceled, so progress survives for the
        // next load. The count is measured from the original spec start: input at 5000 with a spec
        // position of 1000 gives 4000.
        this.bytesLoaded = (int) (input.getPosition() - this.dataSpec.position);
      }
    } finally {
      // The source is closed even when opening or reading fails.
      this.dataSource.close();
    }

  }

  @Override
  public void cancelLoad() {
    try {
      canceled = true;
    } catch (GuardException e) {

    }
  }

  @Override
  public boolean isLoadCanceled() {
    return this.canceled;
  }

  @Override
  public long getBytesLoaded() {
    try {
      return this.bytesLoaded;
    } catch (GuardException e) {
    }
    return 0;
  }
}
