package net.fensaria.islandtv;

import java.io.IOException;

/**
 * Reads Ogg page headers (RFC 3533) and the packets their lacing values describe.
 */
public final class OggUtil {

  private static final int CAPTURE_PATTERN = CompatUtil.atomCode("OggS");
  private static final int PAGE_HEADER_SIZE = 27;

  private OggUtil() {
  }

  /** The header of one page. */
  public static final class OggPageHeader {
    public int type;
    public long granulePosition;
    public int pageSegmentCount;
    public int headerSize;
    public int bodySize;
    public final int[] laces = new int[OggStreamReader.MAX_SEGMENT];

    public void reset() {
      type = 0;
      granulePosition = 0;
      pageSegmentCount = 0;
      headerSize = 0;
      bodySize = 0;
    }
  }

  /** The segments and bytes of one packet within a page. */
  public static final class OggPageBuffer {
    public int segmentCount;
    public int size;
  }

  /**
   * Peeks the page header at the read position into header, leaving the input's read position
   * where it was. Returns false at the end of input or, if quiet, where no page starts; otherwise
   * a bad page throws.
   */
  public static boolean populatePageHeader(StreamInput input, OggPageHeader header, ParsableByteArray scratch,
                                           boolean quiet) throws IOException, InterruptedException {
    header.reset();
    input.resetPeek();
    if (!input.peekBytes(scratch.data, 0, PAGE_HEADER_SIZE, quiet)) {
      return false;
    }
    scratch.reset(PAGE_HEADER_SIZE);
    if (scratch.readInt() != CAPTURE_PATTERN || scratch.readUnsignedByte() != 0) {
      if (quiet) {
        return false;
      }
      throw new ReadException();
    }
    header.type = scratch.readUnsignedByte();
    for (int i = 0; i < 8; i++) {
      header.granulePosition |= (long) scratch.readUnsignedByte() << (8 * i);
    }
    scratch.skipBytes(12); // serial number, sequence number, checksum
    header.pageSegmentCount = scratch.readUnsignedByte();
    header.headerSize = PAGE_HEADER_SIZE + header.pageSegmentCount;
    input.peekFully(scratch.data, 0, header.pageSegmentCount);
    scratch.reset(header.pageSegmentCount);
    for (int i = 0; i < header.pageSegmentCount; i++) {
      header.laces[i] = scratch.readUnsignedByte();
      header.bodySize += header.laces[i];
    }
    return true;
  }

  /**
   * Sums the lacing values of the packet that starts at startSegmentIndex, up to and including the
   * first one below 255 or the end of the page.
   */
  public static void calculatePacketSize(OggPageHeader header, int startSegmentIndex, OggPageBuffer holder) {
    holder.segmentCount = 0;
    holder.size = 0;
    while (startSegmentIndex + holder.segmentCount < header.pageSegmentCount) {
      int lace = header.laces[startSegmentIndex + holder.segmentCount++];
      holder.size += lace;
      if (lace != 255) {
        return;
      }
    }
  }

  /** Skips the input up to the next capture pattern; the end of input throws EOFException. */
  public static void skipToNextPage(StreamInput input) throws IOException, InterruptedException {
    byte[] pattern = new byte[4];
    while (true) {
      input.resetPeek();
      input.peekFully(pattern, 0, 4);
      if (new ParsableByteArray(pattern, 4).readInt() == CAPTURE_PATTERN) {
        input.resetPeek();
        return;
      }
      input.skipSafely(1);
    }
  }
}
