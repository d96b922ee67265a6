/*
 * Interface through which extractors pull bytes; SampleQueue.sampleDataFrom reads sample data
 * through it straight into its pool blocks.
 */
package net.fensaria.islandtv;

import java.io.IOException;

/**
 * Input that an extractor reads, peeks and skips; the read position and a peek position ahead of it.
 */
public interface StreamInput {

  /**
   * Returns the number of bytes read, which may be fewer than length. SampleQueue.sampleDataFrom
   * advances its write position by that count. It takes -1 as the end of input and throws
   * EOFException unless allowEndOfInput is set.
   */
  int read(byte[] target, int offset, int length) throws IOException, InterruptedException;

  boolean readAtMost(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException, InterruptedException;

  void readFully(byte[] target, int offset, int length) throws IOException, InterruptedException;

  int skip(int length) throws IOException, InterruptedException;

  boolean skipExactly(int length, boolean allowEndOfInput) throws IOException, InterruptedException;

  void skipSafely(int length) throws IOException, InterruptedException;

  void skipFully(int length) throws IOException, InterruptedException;

  boolean peekBytes(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException, InterruptedException;

  void peekFully(byte[] target, int offset, int length) throws IOException, InterruptedException;

  boolean ensureBuffered(int length, boolean allowEndOfInput) throws IOException, InterruptedException;

  void resetPeek();

  long getPosition();

  long getBasePosition();

  long getLength();
}
