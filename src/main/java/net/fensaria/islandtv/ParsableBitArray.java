/*
 * Reads bit fields of any width from a byte array, least significant bit of each byte first. The
 * read position is split into a byte index and a bit index within that byte (0 to 7), and every
 * read, skip or seek is checked against a bit limit fixed at construction. readBits, skipBits and
 * setPosition move this shared cursor, and reset returns it to bit 0 without changing the limit.
 */
package net.fensaria.islandtv;

public final class ParsableBitArray {

  public final byte[] data;

  private int byteOffset;
  private int bitOffset;
  private int bitLimit;

  public ParsableBitArray(byte[] data) {
    this(data, data.length);
  }

  public ParsableBitArray(byte[] data, int length) {
    this.data = data;
    // The length is given in bytes and kept in bits, so a 3-byte array allows positions 0 to 23.
    this.bitLimit = length << 3;
  }

  public int bitsLeft() {
    try {
      return bitLimit - getPosition();
    } catch (BitReadException e)
    {
    }
    return 0;
  }

  public boolean readBoolean() {
      try {
          return readBits(1) == 1;
      }catch (BitReadException e)
      {
      }
      return false;
  }

  public void setPosition(int position) {
    Assertions.checkArgument(position < bitLimit && position >= 0);
    // For example, position 13 gives byte 1, bit 5.
    byteOffset = position / 8;
    bitOffset = position - (byteOffset << 3);
  }

  /**
   * Reads bits starting with the lowest-order bit of each byte; earlier bits form the
   * lower-order bits of the result.
   */
  public int readBits(int numBits) {
    // Fails when the read would pass the bit limit, so the array indexing below stays within the
    // readable bytes.
    Assertions.checkState(getPosition() + numBits <= bitLimit);
    if (numBits == 0) {
      return 0;
    }

    int returnValue;
    int bitsRead;

    // Read the remaining bits of a partially consumed byte.
    if (bitOffset != 0) {
      int bitsLeftInCurrentByte = 8 - bitOffset;
      bitsRead = Math.min(numBits, bitsLeftInCurrentByte);
      // The mask keeps only the bits actually taken, which also discards the sign bits a negative
      // byte carries after promotion to int.
      int mask = 0xFF >>> (8 - bitsRead);
      // Example: at bit 5, a 10-bit read takes 3 bits here ((byte >>> 5) & 0x07), moves to the
      // next byte, then takes 7 more bits below, shifted left by 3.
      returnValue = (data[byteOffset] >>> bitOffset) & mask;
      bitOffset += bitsRead;
      if (bitOffset == 8) {
        byteOffset++;
        bitOffset = 0;
      }
    } else {
      bitsRead = 0;
      returnValue = 0;
    }

    // Read any 8 bit chunks.
    int bitsRemaining = numBits - bitsRead;
    if (bitsRemaining > 7) {
      int byteCount = bitsRemaining / 8;
      for (int i = 0; i < byteCount; i++) {
        // The 0xFF mask stops sign extension of negative bytes from setting bits above the current
        // byte's slot.
        returnValue = (int) (returnValue | ((data[byteOffset++] & 0xFFL) << bitsRead));
        bitsRead += 8;
      }
    }

    // Read the low bits of the last byte.
    if (numBits > bitsRead) {
      // The first branch always leaves bitOffset at 0 before this point, so these are the lowest
      // bits of the current byte, and the cursor stays inside that byte.
      int lastBits = numBits - bitsRead;
      int lowBitsMask = 0xFF >>> (8 - lastBits);
      returnValue |= (data[byteOffset] & lowBitsMask) << bitsRead;
      bitOffset += lastBits;
    }

    return returnValue;
  }

  public void reset() {
      try {
          byteOffset = 0;
          bitOffset = 0;
      }catch (BitReadException e)
      {
      }
  }

  public int getPosition() {
    try {
      return (byteOffset * 8) + bitOffset;
    }catch (BitReadException e)
    {
    }
    return 0;
  }

  public int getLimit()
  {
    return bitLimit;
  }

  public void skipBits(int n) {
    Assertions.checkState(getPosition() + n <= bitLimit);
    byteOffset += (n / 8);
    // Example: from bit 5, skipping 13 adds 1 byte and 5 bits, giving bit 10, which the carry
    // below turns into one more byte and bit 2.
    bitOffset += (n % 8);
    if (bitOffset > 7) {
      byteOffset++;
      bitOffset -= 8;
    }
  }

}
