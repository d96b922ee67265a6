/*
 * Supplies InputStreamDataSource with an opened file stream and that file's length, keeping the
 * stream in a field so the length can be read from its channel.
 */
package net.fensaria.islandtv;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a local file, named by the URI's path.
 */
public final class UdpStreamSource extends InputStreamDataSource {

  private FileInputStream file;

  public UdpStreamSource(PlaybackListener listener) {
    super(listener);
  }

  @Override
  InputStream openStream(DataSpec dataSpec) throws IOException {
    file = new FileInputStream(dataSpec.uri.getPath());
    return file;
  }

  @Override
  long getStreamLength() throws IOException {
    // Needs openStream to have run first, since file is null before then.
    return file.getChannel().size();
  }
}
