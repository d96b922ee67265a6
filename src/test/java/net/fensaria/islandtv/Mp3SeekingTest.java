/*
 * Checks the Xing and VBRI MP3 seek tables, each built in a ByteBuffer and sharing one frame
 * header: 1152 samples at 44.1 kHz, 417-byte frames. Each create call gets the header, the frame
 * body, the frame's position (1000) and the input length or -1. Audio data starts after that
 * frame, at 1000 + 417 = 1417, and each seeker maps time to byte positions from there.
 */
package net.fensaria.islandtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Mp3SeekingTest {

    /**
     * 100 × 1152 = 115200 samples ÷ 44100 = 2.612244… s, truncated to 2612244 µs.
     */
    private static final long DURATION_US = 2612244; // 100 frames of 1152 samples at 44.1 kHz

    private static FrameHeader header() {
        FrameHeader header = new FrameHeader();
        header.samplesPerFrame = 1152;
        header.sampleRate = 44100;
        header.frameSize = 417;
        return header;
    }

    private static ParsableByteArray frame(ByteBuffer buffer) {
        // The limit is the buffer's write position, so only the bytes put into it are parsed.
        return new ParsableByteArray(buffer.array(), buffer.position());
    }

    @Test
    public void xingFrameMapsTimeToBytesAndBack() {
        // Xing flags 7 set the frame-count, byte-count and table bits. The test gives 100 frames
        // and 10000 bytes, and 112 = 12 header bytes + 100 table entries.
        ByteBuffer xing = ByteBuffer.allocate(112).putInt(7).putInt(100).putInt(10000);
        for (int percent = 0; percent < 100; percent++) {
            // Entry p is p × 256 / 100, so entry 50 is 128, which is 128/256 of 10000 = 5000
            // bytes.
            xing.put((byte) (percent * 256 / 100)); // a linear table of contents
        }
        XingSeeker seeker = XingSeeker.create(header(), frame(xing), 1000, 11000);
        assertTrue(seeker.isSeekable());
        assertEquals(DURATION_US, seeker.getDurationUs());
        // Half the duration reads entry 50, giving 5000 bytes past the data start: 1417 + 5000.
        assertEquals(1417 + 5000, seeker.getPosition(DURATION_US / 2));
        assertEquals(DURATION_US / 2, seeker.getTimeUs(1417 + 5000));
        assertEquals(0, seeker.getTimeUs(1000)); // before the data
        // Twice the duration lies past the end, and the position is held at 11000 - 1.
        assertEquals(10999, seeker.getPosition(DURATION_US * 2)); // kept inside the input
    }

    @Test
    public void xingFrameWithoutTableSeeksToTheDataStartOnly() {
        // Flags 1 carries only the frame count: no table and no byte count. The seeker reports a
        // duration but not seekable, and every position is the data start 1417.
        XingSeeker seeker = XingSeeker.create(header(), frame(ByteBuffer.allocate(8).putInt(1).putInt(100)), 1000, -1);
        assertFalse(seeker.isSeekable());
        assertEquals(DURATION_US, seeker.getDurationUs());
        assertEquals(1417, seeker.getPosition(DURATION_US / 2));
        // A zero frame count gives no duration, and create returns null.
        assertNull(XingSeeker.create(header(), frame(ByteBuffer.allocate(8).putInt(1).putInt(0)), 1000, -1));
    }

    private static ByteBuffer vbri(int entryBytes) {
        // Ten lead bytes, a 100-frame count, then four short fields. The third short is the width
        // of each table entry in bytes, and the two entries of 3000 and 4000 bytes follow.
        return ByteBuffer.allocate(40).put(new byte[10]).putInt(100).putShort((short) 2).putShort((short) 1)
                .putShort((short) entryBytes).putShort((short) 1);
    }

    @Test
    public void vbriFrameGivesSegmentTimesAndPositions() {
        Mp3SeekMap seekMap = Mp3SeekMap.create(header(), frame(vbri(2).putShort((short) 3000).putShort((short) 4000)),
                1000, 8000);
        assertTrue(seekMap.isSeekable());
        assertEquals(DURATION_US, seekMap.getDurationUs());
        // The first 3000-byte segment covers the first half. The half point maps to 1417 + 3000 =
        // 4417, and one microsecond earlier maps to the start, 1417.
        assertEquals(4417, seekMap.getPosition(DURATION_US / 2));
        assertEquals(1417, seekMap.getPosition(DURATION_US / 2 - 1));
        // The full duration would be 1417 + 3000 + 4000 = 8417, which is held to the input length
        // 8000.
        assertEquals(8000, seekMap.getPosition(DURATION_US)); // capped at the input length
        // 5000 lies in the second segment, 4417 to 8417, and maps back to its start time, half the
        // duration.
        assertEquals(DURATION_US / 2, seekMap.getTimeUs(5000));
    }

    @Test
    public void vbriEntrySizesUpToFourBytes() {
        Mp3SeekMap seekMap = Mp3SeekMap.create(header(), frame(vbri(4).putInt(3000).putInt(4000)), 1000, -1);
        // With four-byte entries the end is 1417 + 3000 + 4000 = 8417. No length is given, so it
        // is not capped.
        assertEquals(8417, seekMap.getPosition(DURATION_US));
        // An entry width of 5 is refused, and create returns null.
        assertNull(Mp3SeekMap.create(header(), frame(vbri(5)), 1000, -1));
    }
}
