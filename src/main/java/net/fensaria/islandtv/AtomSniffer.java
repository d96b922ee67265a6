/*
 * Decides whether a stream looks like an ISO base media file by walking its top-level atoms from
 * the current read position. Each header gives a size and a four-byte type: the brand list atom
 * must hold a code from a fixed table, a media data atom ends the walk, and other atoms are
 * skipped while they fit in a byte budget. The two entry points differ only in budget and in
 * whether a media data atom must be reached, and both turn a SniffException into false.
 */
package net.fensaria.islandtv;

import java.io.IOException;

public final class AtomSniffer {
    /**
     * Twenty four-byte codes, built once at class load; isKnownAtom also accepts a separate
     * three-byte prefix.
     */
    private static int[] knownAtoms;

    static {
        try {
            knownAtoms = new int[]{CompatUtil.atomCode(StringTable.split(43, "b\u007fbc")), CompatUtil.atomCode(StringLookup.regionMatches("1*5i", -8)),
                    CompatUtil.atomCode(StringLookup.regionMatches("dpd9", 5)), CompatUtil.atomCode(StringTable.split(225, ")4 u")), CompatUtil.atomCode(StringLookup.regionMatches("`l|:", 168)),
                    CompatUtil.atomCode(StringTable.split(81, "<\"ge")), CompatUtil.atomCode(StringLookup.regionMatches("jx=8", 1575)), CompatUtil.atomCode(StringTable.split(6, "5`:h")),
                    CompatUtil.atomCode(StringTable.split(5, "6a5j")), CompatUtil.atomCode(StringTable.split(375, "d?+l")), CompatUtil.atomCode(StringTable.split(4, "7bu1")),
                    CompatUtil.atomCode(StringLookup.regionMatches("k>?m", -8)), CompatUtil.atomCode(StringLookup.regionMatches("h;:h", 123)), CompatUtil.atomCode(StringTable.split(3, "N0S&")),
                    CompatUtil.atomCode(StringLookup.regionMatches("F8L.", 171)), CompatUtil.atomCode(StringTable.split(3, "e0s&")), CompatUtil.atomCode(StringTable.split(1071, "dtu{")),
                    CompatUtil.atomCode(StringTable.split(193, "\fv\u0015\u0014")), CompatUtil.atomCode(StringLookup.regionMatches("ws()", 6)), CompatUtil.atomCode(StringTable.split(6, "KTF_"))};
        } catch (SniffException e) {
        }
    }

    private static boolean isKnownAtom(int i) {
        // Shifting right by 8 keeps the top three bytes, so a code passes when its first three
        // bytes match, whatever its last byte.
        if ((i >>> 8) == CompatUtil.atomCode(StringLookup.regionMatches("n9/", -3))) {
            return true;
        }
        for (int i2 : knownAtoms) {
            if (i2 == i) {
                return true;
            }
        }
        return false;
    }

    public static boolean sniffLong(StreamInput input) throws IOException, InterruptedException {
        try {
            return sniffAtoms(input, 4096, true);
        } catch (SniffException e) {
            return false;
        }
    }

    public static boolean sniffShort(StreamInput input) throws IOException, InterruptedException {
        try {
            return sniffAtoms(input, 128, false);
        } catch (SniffException e) {
            return false;
        }
    }

    private static boolean sniffAtoms(StreamInput input, int maxBytes, boolean fragmented) throws IOException, InterruptedException {
        long length = input.getLength();
        // The budget is the smaller of the stream length and maxBytes, or maxBytes when the length
        // is unknown (-1); for example, length 1000 with maxBytes 4096 searches 1000 bytes.
        int bytesToSearch = (int) (length == -1L || length > maxBytes ? maxBytes : length);
        ParsableByteArray byteQueue = new ParsableByteArray(64);
        int bytesSearched = 0;
        boolean foundKnownBrand = false;
        boolean foundMediaData = false;
        while (bytesSearched < bytesToSearch) {
            input.readFully(byteQueue.data, 0, 8);
            // Rewinds the parser so the size and type come from the eight bytes just read.
            byteQueue.reset(0);
            long atomSize = byteQueue.readUnsignedInt();
            int atomType = byteQueue.readInt();
            int headerSize;
            if (atomSize == 1L) {
                // 64-bit size follows the header
                input.readFully(byteQueue.data, 8, 8);
                headerSize = 16;
                // After the two 4-byte reads the position is 8, so this reads the extended size
                // from bytes 8 to 15.
                atomSize = byteQueue.readLong();
            } else {
                headerSize = 8;
            }
            // A size smaller than its own header cannot describe an atom, so the stream is
            // rejected.
            if (atomSize < headerSize) {
                return false;
            }
            int atomDataSize = (int) atomSize - headerSize;
            if (atomType == AtomTypes.BRAND_LIST) {
                if (atomDataSize < 8) {
                    return false;
                }
                // Two words plus one word per four data bytes past the first eight; for example,
                // 24 data bytes give 16 / 4 + 2 = 6 words, and the 64-byte buffer caps this at 16.
                int wordCount = (atomDataSize - 8) / 4 + 2;
                if (wordCount * 4 > byteQueue.data.length) {
                    return false;
                }
                input.readFully(byteQueue.data, 0, wordCount * 4);
                byteQueue.reset(0);
                for (int i = 0; i < wordCount; i++) {
                    // the word at index 1 is read but not checked
                    if (isKnownAtom(byteQueue.readInt()) && i != 1) {
                        foundKnownBrand = true;
                        break;
                    }
                }
                if (!foundKnownBrand) {
                    return false;
                }
                bytesSearched = (int) (bytesSearched + atomSize);
            } else if (atomType == AtomTypes.MEDIA_DATA) {
                foundMediaData = true;
                break;
            } else if (atomDataSize == 0) {
                bytesSearched = (int) (bytesSearched + atomSize);
            } else if (bytesSearched + atomSize < bytesToSearch) {
                input.skipSafely(atomDataSize);
                bytesSearched = (int) (bytesSearched + atomSize);
            } else {
                break;
            }
        }
        // The long sniff needs a media data atom to have been reached, and the short sniff needs
        // it not to have been.
        return foundKnownBrand && fragmented == foundMediaData;
    }
}
