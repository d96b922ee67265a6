/*
 * Serves a fixed, non-empty byte array as a stream source. open sets a cursor and window from a
 * DataSpec and returns the window size, read copies bytes from the cursor until the window is used
 * up, and close holds nothing to release.
 */
package net.fensaria.islandtv;

import java.io.IOException;

/**
 * A {@link StreamDataSource} for reading from a byte array.
 */
public final class ByteArrayDataSource implements StreamDataSource {

  private final byte[] data;

  /**
   * Cursor into data and bytes left in the window; both start at zero, so read before open returns
   * -1.
   */
  private int position;
  private int remaining;

  /**
   * @param data The array from which data will be read.
   */
  public ByteArrayDataSource(byte[] data) {
    this.data = Assertions.checkNotNull(data);
    Assertions.checkArgument(data.length > 0);
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    try {
      position = (int) dataSpec.position;
      // A length of -1 means read to the end: with a 10-byte array and position 4, remaining
      // becomes 6.
      remaining = (int) (dataSpec.length == -1 ? data.length - dataSpec.position
              : dataSpec.length);
      // Rejects empty windows and windows past the end, such as position 8 with length 5 on 10
      // bytes; the message joins position, requested length and array size with fixed text.
      if (remaining <= 0 || position + remaining > data.length) {
        throw new IOException(StringDecoder.split(5, "") + position + StringDecoder.split(
                54, "") + dataSpec.length + StringDecoder.split(46,
                "") + data.length);
      }
      return remaining;
    } catch (DataSourceException e) {
      return 0;
    }
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws IOException {
    if (remaining == 0) {
      return -1;
    } else {
      readLength = Math.min(readLength, remaining);
      System.arraycopy(data, position, buffer, offset, readLength);
      position += readLength;
      remaining -= readLength;
      return readLength;
    }
  }

  @Override
  public void close() throws IOException {
    // Do nothing.
  }

}
