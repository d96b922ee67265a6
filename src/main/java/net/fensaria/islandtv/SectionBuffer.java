package net.fensaria.islandtv;

import java.util.Arrays;

/**
 * A buffer that collects the data of a unit started with the expected tag. The first three bytes
 * of {@link #data} hold a 00 00 01 prefix ahead of the appended data.
 */
public final class SectionBuffer {

  private final int expectedTag;

  public byte[] data;
  public int position;
  private boolean started;
  private boolean finished;

  /**
   * @param expectedTag The byte coded tag expected for the section.
   * @param capacity The initial capacity of the buffer.
   */
  public SectionBuffer(int expectedTag, int capacity) {
    this.expectedTag = expectedTag;
    data = new byte[capacity + 3]; // For the 3 byte prefix.
    // Indexes 0 and 1 are already zero from allocation. Appends write only from index 3, and
    // copyOf keeps the prefix when the array grows.
    data[2] = 1;
  }

  /**
   * Called when a new section is detected. The buffer starts collecting only if the tag matches
   * the expected one.
   */
  public void start(int tag) {
      try {
          // start must not be called while collecting. A non-matching tag leaves the buffer idle,
          // so appends are ignored.
          Assertions.checkState(!started);
          started = tag == expectedTag;
          if (started) {
              // Position 3 drops any earlier section's data but keeps the prefix.
              position = 3;
              finished = false;
          }
      }catch (SampleReadException e)
      {
      }
  }

  /**
   * Called to end the section if the buffer is collecting.
   * @param limit The number of bytes to drop from the end of the collected data.
   * @return True if the end of a section has been detected for the first time at this call. False
   *     otherwise.
   */
  public boolean end(int limit) {
      try {
          if (!started) {
              return false;
          }
          // Trims bytes already appended. E.g. position 20 with limit 4 leaves position 16, which
          // is 13 data bytes after the prefix.
          position -= limit;
          started = false;
          finished = true;
          return true;
      }catch (SampleReadException e)
      {
      }
      return false;
  }

  /**
   * Called to reset the buffer to the not started state.
   */
  public void reset() {
      try {
          // position is left as is; start resets it.
          started = false;
          finished = false;
      }catch (SampleReadException e)
      {
      }
  }

  public boolean isFinished() {
    return finished;
  }

  /**
   * Appends a section increment to the buffer. The data will only be appended if the buffer is
   * collecting.
   */
  public void append(byte[] newData, int offset, int limit) {
    if (!started) {
      return;
    }
    // limit is an end index, not a length: bytes offset to limit - 1 are copied.
    int readLength = limit - offset;
    if (data.length < position + readLength) {
      // Grows to twice the needed size, e.g. position 10 plus 8 bytes in a 16-byte array gives 36.
      data = Arrays.copyOf(data, (position + readLength) * 2);
    }
    System.arraycopy(newData, offset, data, position, readLength);
    position += readLength;
  }

}
