package net.fensaria.islandtv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AtomSnifferTest {

    // The sniffer's brands are hidden strings; a test keys its brands with the same decryptor calls.
    private static final int KNOWN = CompatUtil.atomCode(StringTable.split(43, "b\u007fbc"));
    private static final int KNOWN_PREFIX = CompatUtil.atomCode(StringLookup.regionMatches("n9/", -3)) << 8 | 'x';
    private static final int UNKNOWN = CompatUtil.atomCode("abcd");

    /** A brand list of the given words, an 8-byte atom of another type, then media data. */
    private static StreamInput file(int... brandWords) {
        ByteBuffer file = ByteBuffer.allocate(64).putInt(8 + 4 * brandWords.length).putInt(AtomTypes.BRAND_LIST);
        for (int word : brandWords) {
            file.putInt(word);
        }
        file.putInt(16).putInt(UNKNOWN).putLong(0).putInt(8).putInt(AtomTypes.MEDIA_DATA);
        byte[] bytes = new byte[file.position()];
        System.arraycopy(file.array(), 0, bytes, 0, bytes.length);
        return Inputs.of(bytes);
    }

    @Test
    public void aKnownBrandAndMediaDataMakeAFileThatReachesMediaData() throws Exception {
        assertTrue(AtomSniffer.sniffLong(file(KNOWN, 0, UNKNOWN)));
        assertFalse(AtomSniffer.sniffShort(file(KNOWN, 0, UNKNOWN))); // media data within 128 bytes
    }

    @Test
    public void everyBrandWordButTheMinorVersionCounts() throws Exception {
        assertTrue(AtomSniffer.sniffLong(file(UNKNOWN, 0, UNKNOWN, KNOWN))); // the last brand
        assertTrue(AtomSniffer.sniffLong(file(UNKNOWN, 0, KNOWN_PREFIX))); // three-byte prefix
        assertFalse(AtomSniffer.sniffLong(file(UNKNOWN, KNOWN, UNKNOWN))); // minor version
        // Brands other than the hidden ones stop the sniff here.
        assertFalse(AtomSniffer.sniffLong(file(UNKNOWN, 0, UNKNOWN)));
    }
}
