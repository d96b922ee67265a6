/*
 * Checks OggStreamReader on three hand-made pages: a packet that spans a page boundary, a seek to
 * the page before a granule, and the last granule found behind leading junk. page() writes "OggS",
 * version 0, the header type, a little-endian 64-bit granule, twelve zero bytes, the lacing table
 * and the bodies. Body bytes count up from the granule, so a byte shows which page it came from.
 */
package net.fensaria.islandtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OggTest {

    /** Three pages: packets of 2 and 260 (continued onto page two) bytes, then 3, then 4. */
    private static byte[] stream(int junk) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[junk], 0, junk);
        // Laces 2 and 255. A 255 lace means the packet goes on, so the second packet carries over
        // to the next page.
        page(out, 0, 100, 2, 255);
        // Type 1 marks a continued packet. Its lace 5 ends that packet at 255 + 5 = 260 bytes, and
        // lace 3 is a new packet.
        page(out, 1, 200, 5, 3);
        // Type 4 marks the last page, and the test reads that type back.
        page(out, 4, 300, 4);
        return out.toByteArray();
    }

    private static void page(ByteArrayOutputStream out, int type, long granule, int... laces) {
        out.write('O');
        out.write('g');
        out.write('g');
        out.write('S');
        out.write(0);
        out.write(type);
        for (int i = 0; i < 8; i++) {
            // The granule is written low byte first, as the Ogg header stores it.
            out.write((int) (granule >> (8 * i)));
        }
        // Twelve zero bytes fill the serial number, sequence number and checksum fields.
        out.write(new byte[12], 0, 12);
        out.write(laces.length);
        for (int lace : laces) {
            out.write(lace);
        }
        for (int lace : laces) {
            for (int i = 0; i < lace; i++) {
                // Byte i of each lace body is the granule plus i, cut to a byte. Page two's body
                // therefore starts at (byte) 200.
                out.write((int) granule + i);
            }
        }
    }

    private static int readPacket(OggStreamReader reader, StreamInput input, ParsableByteArray packet)
            throws Exception {
        packet.reset();
        assertTrue(reader.readPacket(input, packet));
        // The packet's limit after the read is the length of the reassembled packet.
        return packet.limit();
    }

    @Test
    public void readsPacketsAcrossPages() throws Exception {
        OggStreamReader reader = new OggStreamReader();
        StreamInput input = Inputs.of(stream(0));
        ParsableByteArray packet = new ParsableByteArray(1024);
        assertEquals(2, readPacket(reader, input, packet));
        assertEquals(260, readPacket(reader, input, packet));
        // Byte 255 of the 260-byte packet is the first byte of page two's body, which is (byte)
        // 200.
        assertEquals((byte) 200, packet.data[255]); // the second page's body follows the first's
        assertEquals(3, readPacket(reader, input, packet));
        assertEquals(4, readPacket(reader, input, packet));
        assertEquals(4, reader.getPageHeader().type);
        packet.reset();
        // After the last page's packet there is nothing left, and readPacket returns false.
        assertFalse(reader.readPacket(input, packet));
    }

    @Test
    public void seeksToTheGranuleAndReadsOnFromThatPage() throws Exception {
        OggStreamReader reader = new OggStreamReader();
        StreamInput input = Inputs.of(stream(0));
        // 250 lies between granules 200 and 300. The seek returns 200, and the next packet read is
        // page three's four-byte one, starting with (byte) 300.
        assertEquals(200, reader.seekToGranule(input, 250));
        ParsableByteArray packet = new ParsableByteArray(1024);
        assertEquals(4, readPacket(reader, input, packet));
        assertEquals((byte) 300, packet.data[0]);
        try {
            // 50 is below the first granule, 100, so no page comes before it and ReadException is
            // thrown.
            new OggStreamReader().seekToGranule(Inputs.of(stream(0)), 50);
            fail();
        } catch (ReadException expected) { // no earlier page
        }
    }

    @Test
    public void findsTheLastGranuleAfterLeadingJunk() throws Exception {
        // Three zero bytes come before the first "OggS", and the last page's granule 300 is still
        // found.
        assertEquals(300, new OggStreamReader().readLastGranule(Inputs.of(stream(3))));
    }
}
