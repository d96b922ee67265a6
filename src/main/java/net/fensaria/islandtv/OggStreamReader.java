package net.fensaria.islandtv;

import java.io.IOException;

import net.fensaria.islandtv.OggUtil.OggPageBuffer;
import net.fensaria.islandtv.OggUtil.OggPageHeader;

/**
 * A class capable of reading and storing data from an Ogg bitstream.
 */
public final class OggStreamReader {
  /**
   * The maximum length of an Ogg segment table.
   */
  public static final int MAX_SEGMENT = 255;

  private final OggPageHeader pageHeader = new OggPageHeader();
  /**
   * 27 fixed header bytes plus up to 255 lacing values.
   */
  private final ParsableByteArray scratch = new ParsableByteArray(282);
  private final OggPageBuffer pageBuffer = new OggPageBuffer();

  /**
   * -1 means the next read must start by parsing a new page header.
   */
  private int packetIndex = -1;
  private long endPosition;

  /**
   * Reads the next complete packet from an {@link StreamInput} and appends its body to
   * {@code output}.
   *
   * @param input The {@link StreamInput} from which to read packet.
   * @param output The buffer receiving the packet data.
   * @return Whether a packet was read; false if no further page header could be read.
   * @throws IOException If an error occurs reading from the input.
   * @throws InterruptedException If the thread is interrupted.
   */
  public boolean readPacket(StreamInput input, ParsableByteArray output)
      throws IOException, InterruptedException {
	  Assertions.checkArgument(input != null && output != null);

		  boolean packetComplete = false;
		  while (!packetComplete) {
		    if (packetIndex < 0) {
		      // We're at the start of a page.
		      if (!OggUtil.populatePageHeader(input, pageHeader, scratch, true)) {
		        return false;
		      }
		      int segmentIndex = 0;
		      int bytesToSkip = pageHeader.headerSize;
		      // Continuation flag is set and nothing is buffered, so the head of this packet was
		      // never read and its tail is dropped.
		      if ((pageHeader.type & 0x01) == 0x01 && output.limit() == 0) {
		        // Skip the tail of a packet continued from the previous page.
		        OggUtil.calculatePacketSize(pageHeader, 0, pageBuffer);
		        segmentIndex = pageBuffer.segmentCount;
		        bytesToSkip += pageBuffer.size;
		      }
		      input.skipSafely(bytesToSkip);
		      packetIndex = segmentIndex;
		    }

		    OggUtil.calculatePacketSize(pageHeader, packetIndex, pageBuffer);
		    int packetIndexNext = pageBuffer.segmentCount + packetIndex;

		    // Read the data into the 'output'.
		    if (pageBuffer.size > 0) {
		      input.readFully(output.data, output.limit(), pageBuffer.size);
		      output.setLimit(output.limit() + pageBuffer.size);
		      // A final lace of 255 means the packet goes on to the next page. The loop repeats
		      // until a shorter lace ends the packet.
		      packetComplete = pageHeader.laces[packetIndexNext - 1] != 255;
		    }
		    // The page is used up, so the next pass reads a fresh header.
		    if (packetIndexNext == pageHeader.pageSegmentCount) {
		      packetIndexNext = -1;
		    }
		    packetIndex = packetIndexNext;
		  }
		  return true;

  }

  /**
   * Returns the last header read.
   */
  public OggPageHeader getPageHeader() {
    return pageHeader;
  }

  /**
   * Skips pages whose granule position is before {@code granule}.
   *
   * @param input The {@link StreamInput} to read.
   * @param granule The granule to seek to.
   * @return The granule position of the last page skipped.
   * @throws IOException If an error occurs reading from the input.
   * @throws InterruptedException If the thread is interrupted.
   */
  public long seekToGranule(StreamInput input, long granule)
      throws IOException, InterruptedException {
    OggUtil.skipToNextPage(input);

    OggPageHeader header = pageHeader;
    ParsableByteArray scratch = this.scratch;
    while (true) {
      OggUtil.populatePageHeader(input, header, scratch, false);
      if (pageHeader.granulePosition >= granule) {
        break;
      }
      input.skipSafely(pageHeader.headerSize + pageHeader.bodySize);
      endPosition = pageHeader.granulePosition;
      header = pageHeader;
      scratch = this.scratch;
    }
    // Zero means no page with a nonzero granule below the target was skipped.
    if (endPosition == 0) {
      throw new ReadException();
    }

    input.resetPeek();
    long startPosition = endPosition;
    endPosition = 0;
    // Reading resumes at a page boundary.
    packetIndex = -1;
    return startPosition;
  }

  /**
   * Resets the internal state of the reader.
   */
  public void reset() {
    pageHeader.reset();
    scratch.reset();
    packetIndex = -1;
  }

  /**
   * Skips to the last page of the stream and returns its granule.
   *
   * @param input The {@link StreamInput} from which to read the granule.
   * @return The granule.
   * @throws IOException If an error occurs reading from the input.
   * @throws InterruptedException If the thread is interrupted.
   */
  public long readLastGranule(StreamInput input) throws IOException, InterruptedException {
    // Requires an input of known length.
    Assertions.checkState(input.getLength() != -1L);
    OggUtil.skipToNextPage(input);

    pageHeader.reset();
    // Stops at the page whose end-of-stream flag 0x04 is set, or whose body ends the input, after
    // skipping that page's header.
    while ((pageHeader.type & 0x04) != 0x04
        && input.getPosition() + pageHeader.bodySize < input.getLength()) {
      if (pageHeader.bodySize > 0) {
        input.skipSafely(pageHeader.bodySize);
      }
      OggUtil.populatePageHeader(input, pageHeader, scratch, false);
      input.skipSafely(pageHeader.headerSize);
    }
    return pageHeader.granulePosition;
  }

}
