package net.fensaria.islandtv;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the part of a URI's data that a DataSpec names from the stream a subclass opens, and tells
 * the listener when it starts, how many bytes each read brings and when it stops.
 */
abstract class InputStreamDataSource implements NamedStreamDataSource {

  private final PlaybackListener listener;
  private DataSpec dataSpec;
  private InputStream stream;
  private long bytesRemaining;

  InputStreamDataSource(PlaybackListener listener) {
    this.listener = listener;
  }

  /** Opens the data of the spec's URI from its start; the length is -1 when it is not known. */
  abstract InputStream openStream(DataSpec dataSpec) throws IOException;

  /** The data's length, known once openStream has run, or -1. */
  abstract long getStreamLength() throws IOException;

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    this.dataSpec = dataSpec;
    stream = openStream(dataSpec);
    long skipped = stream.skip(dataSpec.position);
    if (skipped < dataSpec.position) {
      throw new java.io.EOFException();
    }
    long length = getStreamLength();
    bytesRemaining = dataSpec.length != -1 ? dataSpec.length : length == -1 ? -1 : length - dataSpec.position;
    if (listener != null) {
      listener.onStart();
    }
    return bytesRemaining;
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws IOException {
    if (bytesRemaining == 0) {
      return -1;
    }
    int read = stream.read(buffer, offset,
        bytesRemaining == -1 ? readLength : (int) Math.min(bytesRemaining, readLength));
    if (read > 0) {
      if (bytesRemaining != -1) {
        bytesRemaining -= read;
      }
      if (listener != null) {
        listener.onStateChanged(read);
      }
    }
    return read;
  }

  @Override
  public void close() throws IOException {
    if (stream == null) {
      return;
    }
    try {
      stream.close();
    } finally {
      stream = null;
      if (listener != null) {
        listener.onStop();
      }
    }
  }

  @Override
  public String getName() {
    return dataSpec == null ? null : dataSpec.uri.toString();
  }
}
