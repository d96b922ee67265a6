package net.fensaria.islandtv;

/**
 * A byte array read from a position, big-endian, with a limit marking the end of valid data.
 */
public final class ParsableByteArray {

  public byte[] data;

  private int position;
  private int limit;

  public ParsableByteArray(int limit) {
    this(new byte[limit], limit);
  }

  public ParsableByteArray(byte[] data, int limit) {
    this.data = data;
    this.limit = limit;
  }

  /** Sets the position and the limit to 0. */
  public void reset() {
    reset(0);
  }

  /** Sets the position to 0 and the limit to {@code limit}. */
  public void reset(int limit) {
    this.position = 0;
    this.limit = limit;
  }

  public int limit() {
    return limit;
  }

  public void setLimit(int limit) {
    this.limit = limit;
  }

  public int bytesLeft() {
    return limit - position;
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public void skipBytes(int length) {
    position += length;
  }

  public void readBytes(byte[] buffer, int offset, int length) {
    System.arraycopy(data, position, buffer, offset, length);
    position += length;
  }

  public int readUnsignedByte() {
    return data[position++] & 0xFF;
  }

  public int readUnsignedShort() {
    return readUnsignedByte() << 8 | readUnsignedByte();
  }

  public int readUnsignedInt24() {
    return readUnsignedShort() << 8 | readUnsignedByte();
  }

  public long readUnsignedInt() {
    return (long) readUnsignedShort() << 16 | readUnsignedShort();
  }

  public int readInt() {
    return readUnsignedShort() << 16 | readUnsignedShort();
  }

  public long readLong() {
    return readUnsignedInt() << 32 | readUnsignedInt();
  }

  /** Reads an unsigned 32-bit value that must fit a non-negative int. */
  public int readUnsignedIntToInt() {
    int value = readInt();
    if (value < 0) {
      throw new IllegalStateException(Integer.toString(value));
    }
    return value;
  }

  /** Reads four bytes of which only the low seven bits count (ID3 sizes). */
  public int readSynchSafeInt() {
    return readUnsignedByte() << 21 | readUnsignedByte() << 14 | readUnsignedByte() << 7 | readUnsignedByte();
  }
}
