/*
 * Receiver that the extractor writes to: a track format, sample bytes from a StreamInput or a
 * ParsableByteArray, and per-sample metadata.
 */
package net.fensaria.islandtv;

import java.io.IOException;

public interface TrackOutput {

  void format(TrackFormat format);

  int sampleDataFrom(StreamInput input, int length, boolean allowEndOfInput) throws IOException, InterruptedException;

  void sampleData(ParsableByteArray data, int length);

  void sampleMetadata(long timeUs, int flags, int size, int offset, byte[] encryptionKey);
}
