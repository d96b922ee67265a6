/*
 * Checks the CEA-608 caption path. ChunkReader scans a buffer of SEI messages and writes only the
 * GA94 caption payloads to its output as samples. ControlPair sorts two-byte caption commands into
 * control, miscellaneous, tab offset, preamble address and mid-row codes.
 */
package net.fensaria.islandtv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Cea608Test {

    @Test
    public void chunkReaderPassesOnlyCaptionPayloadsAsSamples() {
        RecordingOutput output = new RecordingOutput();
        ChunkReader reader = new ChunkReader(output);
        // ChunkReader gives its output a format as soon as it is built, and the expected mime type
        // is the string StringDecoder.regionMatches returns.
        assertEquals(StringDecoder.regionMatches("dvwd`ijxdaa?t{r9#&/", 1701), output.format.mimeType);
        byte[] sei = Inputs.bytes(
                5, 2, 0xAA, 0xBB, // another payload type: skipped
                4, 9, 0xB5, 0x00, 0x31, 'G', 'A', '9', '4', 3, 0x14, // captions
                0xFF, 5, 1, 0xCC, // type 255 + 5 = 260: skipped
                4, 8, 0xB5, 0x00, 0x31, 'G', 'A', '9', '4', 4, // another user data type: skipped
                0x80); // one trailing byte: not a header
        // Each message is a type byte, then a size byte, then that many payload bytes; a 0xFF type
        // byte adds 255 to the byte after it.
        reader.consume(1000, new ParsableByteArray(sei, sei.length));
        assertArrayEquals(Inputs.bytes(0xB5, 0x00, 0x31, 'G', 'A', '9', '4', 3, 0x14), output.data.toByteArray());
        assertEquals(1, output.samples.size());
        // One sample at time 1000, with flag 1, size 9 and offset 0, matching the nine payload
        // bytes written above.
        assertArrayEquals(new long[] {1000, 1, 9, 0}, output.samples.get(0));
    }

    @Test
    public void controlPairClassifiesControlCodes() {
        ControlPair command = new ControlPair((byte) 0x14, (byte) 0x2C); // erase displayed memory
        assertTrue(command.isControlCode());
        assertTrue(command.isMiscCode());
        assertFalse(command.isPreambleAddressCode());
        assertTrue(new ControlPair((byte) 0x1C, (byte) 0x20).isMiscCode());
        assertTrue(new ControlPair((byte) 0x17, (byte) 0x21).isTabOffsetCode());
        assertFalse(new ControlPair((byte) 0x17, (byte) 0x24).isTabOffsetCode());
        assertTrue(new ControlPair((byte) 0x11, (byte) 0x52).isPreambleAddressCode());
        assertTrue(new ControlPair((byte) 0x19, (byte) 0x2F).isMidRowCode());
        // 0x20 lies outside the control range of first bytes, so the pair is not a control code.
        assertFalse(new ControlPair((byte) 0x20, (byte) 0x41).isControlCode());
    }
}
