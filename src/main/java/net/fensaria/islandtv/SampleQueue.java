package net.fensaria.islandtv;

import android.media.MediaExtractor;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Iterator;

/**
 * The samples of one track, from an extractor to a reader: their bytes in blocks of a
 * {@link BufferPool}, their times, flags and sizes in order, and the track's format.
 */
public final class SampleQueue implements TrackOutput {

  private static final class SampleInfo {
    final long timeUs;
    final int flags;
    final int size;
    final long position;

    SampleInfo(long timeUs, int flags, int size, long position) {
      this.timeUs = timeUs;
      this.flags = flags;
      this.size = size;
      this.position = position;
    }
  }

  private final BufferPool pool;
  private final int blockSize;
  private final ArrayDeque<byte[]> blocks = new ArrayDeque<>();
  private final ArrayDeque<SampleInfo> samples = new ArrayDeque<>();
  /** Absolute positions: the first byte of the first block, and the next byte to write. */
  private long firstBlockPosition;
  private long writePosition;
  private long largestQueuedTimestampUs = Long.MIN_VALUE;
  private volatile TrackFormat format;

  public SampleQueue(BufferPool pool) {
    this.pool = pool;
    this.blockSize = pool.getBlockSize();
  }

  public TrackFormat getFormat() {
    return format;
  }

  public boolean hasFormat() {
    return format != null;
  }

  public synchronized boolean isEmpty() {
    return samples.isEmpty();
  }

  public synchronized long getLargestQueuedTimestampUs() {
    return largestQueuedTimestampUs;
  }

  /** Whether the other queue's track has the format of this one, so that one may follow the other. */
  public boolean isSameFormat(SampleQueue other) {
    TrackFormat a = format;
    TrackFormat b = other.format;
    if (a == null || b == null || a.initializationData.size() != b.initializationData.size()) {
      return false;
    }
    for (int i = 0; i < a.initializationData.size(); i++) {
      if (!Arrays.equals(a.initializationData.get(i), b.initializationData.get(i))) {
        return false;
      }
    }
    return a.mimeType != null && a.mimeType.equals(b.mimeType) && a.width == b.width
        && a.height == b.height && a.channelCount == b.channelCount && a.sampleRate == b.sampleRate;
  }

  /** Moves the next sample into the buffer; false when there is none. */
  public synchronized boolean readData(DecoderInputBuffer buffer) {
    SampleInfo sample = samples.poll();
    if (sample == null) {
      return false;
    }
    buffer.timeUs = sample.timeUs;
    buffer.flags = sample.flags;
    buffer.size = sample.size;
    buffer.ensureSpaceForWrite(sample.size);
    dropBytesBefore(sample.position);
    int copied = 0;
    while (copied < sample.size) {
      int offset = (int) (sample.position + copied - firstBlockPosition);
      int length = Math.min(sample.size - copied, blockSize - offset);
      buffer.data.put(blocks.peekFirst(), offset, length);
      copied += length;
      if (offset + length == blockSize) {
        dropBytesBefore(firstBlockPosition + blockSize);
      }
    }
    return true;
  }

  /**
   * Drops the samples before the last sync sample at or before timeUs; false, changing nothing,
   * when the queue holds no such sample.
   */
  public synchronized boolean seekTo(long timeUs) {
    SampleInfo target = null;
    int skip = 0;
    int index = 0;
    for (SampleInfo sample : samples) {
      if (sample.timeUs > timeUs) {
        break;
      }
      if ((sample.flags & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
        target = sample;
        skip = index;
      }
      index++;
    }
    if (target == null) {
      return false;
    }
    Iterator<SampleInfo> it = samples.iterator();
    for (int i = 0; i < skip; i++) {
      it.next();
      it.remove();
    }
    return true;
  }

  /** Drops every sample and returns their memory; the format stays. */
  public synchronized void reset() {
    samples.clear();
    while (!blocks.isEmpty()) {
      pool.release(blocks.pollFirst());
    }
    firstBlockPosition = writePosition;
    largestQueuedTimestampUs = Long.MIN_VALUE;
  }

  private void dropBytesBefore(long position) {
    while (!blocks.isEmpty() && firstBlockPosition + blockSize <= position) {
      pool.release(blocks.pollFirst());
      firstBlockPosition += blockSize;
    }
    if (blocks.isEmpty()) {
      firstBlockPosition = writePosition = position;
    }
  }

  /** Room to write in the last block, allocating a new one when it is full. */
  private int prepareForWrite() {
    int used = (int) (writePosition - firstBlockPosition) - (blocks.size() - 1) * blockSize;
    if (blocks.isEmpty() || used == blockSize) {
      blocks.addLast(pool.allocate());
      used = (int) (writePosition - firstBlockPosition) - (blocks.size() - 1) * blockSize;
    }
    return used;
  }

  // TrackOutput

  @Override
  public void format(TrackFormat format) {
    this.format = format;
  }

  @Override
  public synchronized int sampleDataFrom(StreamInput input, int length, boolean allowEndOfInput)
      throws IOException, InterruptedException {
    int offset = prepareForWrite();
    int read = input.read(blocks.peekLast(), offset, Math.min(length, blockSize - offset));
    if (read == -1) {
      if (allowEndOfInput) {
        return -1;
      }
      throw new EOFException();
    }
    writePosition += read;
    return read;
  }

  @Override
  public synchronized void sampleData(ParsableByteArray data, int length) {
    while (length > 0) {
      int offset = prepareForWrite();
      int count = Math.min(length, blockSize - offset);
      data.readBytes(blocks.peekLast(), offset, count);
      writePosition += count;
      length -= count;
    }
  }

  @Override
  public synchronized void sampleMetadata(long timeUs, int flags, int size, int offset, byte[] encryptionKey) {
    samples.add(new SampleInfo(timeUs, flags, size, writePosition - size - offset));
    largestQueuedTimestampUs = Math.max(largestQueuedTimestampUs, timeUs);
  }
}
