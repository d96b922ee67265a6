package net.fensaria.islandtv;

import java.io.IOException;

/**
 * Receives formats, sample bytes and sample timing from an extractor.
 */
public interface TrackOutput {

  void format(DecoderCounters format);

  int readSample(StreamInput input, int length, boolean allowEndOfInput) throws IOException, InterruptedException;

  void sampleData(ByteQueue data, int length);

  void sampleMetadata(long timeUs, int flags, int offset, int size, byte[] encryptionKey);
}
