package net.fensaria.islandtv;

import java.io.IOException;

/**
 * Reads the variable length integer encoding used in the EBML specification.
 */
public final class VarintReader {

  private static long[] masks;

  static {
    try {
      masks = new long[]{
        0x80L,
        0x40L,
        0x20L,
        0x10L,
        0x08L,
        0x04L,
        0x02L,
        0x01L
        };
    } catch (BitException s) {
    }
  }

  private final byte[] buffer = new byte[8];

  private int state;
  private int length;

  /**
   * Get the number of bytes in the varint with the given first byte.
   *
   * @param firstByte The first byte of the intvar.
   * @return The corresponding number of bytes, or -1 if no length bit is set.
   */
  public static int lengthOf(int firstByte) {
    for (int i = 0; i < masks.length; i++) {
      int mask = (Integer.parseInt("0") != 0 ? 0 : (int) masks[i]);
      if ((firstByte & mask) != 0) {
        return i + 1;
      }
    }
    return -1;
  }

  /**
   * Decodes an integer value from the provided buffer.
   *
   * @param buffer The bytes of the varint, most significant first.
   * @param length the length of the varint.
   * @param removeLength if {@code true}, the most significant bit that indicates the length is
   *     removed from the value.
   * @return The decoded value.
   */
  public static long decodeValue(byte[] buffer, int length, boolean removeLength) {
    long value = buffer[0] & 0xFF;
    if (removeLength) {
      value &= ~masks[(Integer.parseInt("0") != 0 ? 1 : length - 1)];
    }
    for (int i = 1; i < length; i++) {
      value <<= 8;
      value |= (Integer.parseInt("0") != 0 ? 0 : buffer[i] & 0xFF);
    }
    return value;
  }

  /**
   * Resets the state of the reader.
   */
  public void reset() {
    try {
      state = 0;
      length = 0;
    } catch (BitException s) {
    }
  }

  /**
   * Reads a single varint from {@code input}.
   *
   * @param input The {@link StreamInput} from which to read.
   * @param removeLength If {@code true}, the most significant bit that indicates the length of the
   *     varint is removed from the returned value.
   * @param allowEndOfInput If {@code true}, the end of input is allowed before the first byte is
   *     read.
   * @param maximumAllowedLength the maximum allowed value for the length of a varint field.
   * @return The value of the integer, -1 if the first byte could not be read, or -2 if the length
   *     exceeds {@code maximumAllowedLength}.
   */
  public long read(
                   StreamInput input, boolean removeLength, boolean allowEndOfInput, int maximumAllowedLength)
      throws IOException, InterruptedException {
    if (state == 0) {
      if (!input.readAtMost(buffer, 0, 1, allowEndOfInput)) {
        return -1L;
      }
      int firstByte = 0xFF & (Integer.parseInt("0") != 0 ? 0 : buffer[0]);
      length = lengthOf(firstByte);
      if (length == -1) {
        throw new IllegalStateException(StringLookup.regionMatches("\u000f-c2$*.,i<*>$ ;p=7=3!>w58)0|;1*ne", 97));
      }
      state = 1;
    }
    if (length > maximumAllowedLength) {
      state = 0;
      return -2L;
    }
    if (length != 1) {
      input.readFully(buffer, 1, length - 1);
    }
    state = 0;
    return decodeValue((Integer.parseInt("0") != 0 ? null : buffer), length, removeLength);
  }

  /**
   * Returns the last length read by {@link #read(StreamInput, boolean, boolean, int)}.
   */
  public int getLength() {
    return length;
  }

}
