/*
 * Checks the low-level readers. BitReader reads the most significant bit first and decodes
 * Exp-Golomb codes, and ParsableBitArray reads the lowest bit first. VarintReader decodes EBML
 * variable-length integers from a StreamInput, SectionBuffer gathers one tagged unit behind a
 * start prefix, and BitFlags sets and tests flag masks. Each test walks one reader through a fixed
 * bit layout, so the asserts depend on the order of the calls.
 */
package net.fensaria.islandtv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class BitsTest {

    @Test
    public void bitReaderReadsMostSignificantBitFirstAndExpGolombCodes() {
        // Bits: 1 | 010 | 011 | 00100 | 00101, then padding.
        BitReader reader = new BitReader(Inputs.bytes(0xA6, 0x42, 0x80));
        // The single leading 1 is the shortest code and decodes to 0.
        assertEquals(0, reader.readUnsignedExpGolombCode());
        assertEquals(0x4C, reader.readBits(8)); // unaligned: 0100 1100
        // Rewinds to bit 1, so after the unaligned read the codes that follow the first one can be
        // read in turn.
        reader.setPosition(1);
        // 010 and 011 each have one leading zero, then the marker bit and one value bit, so they
        // decode to 1 and 2.
        assertEquals(1, reader.readUnsignedExpGolombCode());
        assertEquals(2, reader.readUnsignedExpGolombCode());
        // Peeking gives 5, the bit length of the next code 00100, without moving: the read after
        // it still decodes that code, to 3.
        assertEquals(5, reader.peekExpGolombCode());
        assertEquals(3, reader.readUnsignedExpGolombCode());
        // 00101 is unsigned 4, and the signed mapping turns even values into negatives, so it
        // becomes -2.
        assertEquals(-2, reader.readSignedExpGolombCode());
        assertEquals(7, reader.bitsLeft());
        try {
            // Only the 7 padding bits remain, so skipping 8 runs past the end and throws.
            reader.skipBits(8);
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void parsableBitArrayReadsLowestBitFirst() {
        ParsableBitArray bits = new ParsableBitArray(Inputs.bytes(0xB4, 0x01));
        // 0xB4 is 1011 0100, and its lowest three bits, 100, give 4.
        assertEquals(4, bits.readBits(3));
        assertEquals(22 + (1 << 5), bits.readBits(7)); // five bits of 0xB4, then two of 0x01
        // 16 bits minus the 3 and 7 already read leaves 6, so the next 7-bit read fails.
        assertEquals(6, bits.bitsLeft());
        try {
            bits.readBits(7);
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void varintReaderReadsEbmlLengthsOneToEight() throws Exception {
        VarintReader reader = new VarintReader();
        StreamInput input = Inputs.of(Inputs.bytes(0x81, 0x40, 0x02, 0x01, 1, 2, 3, 4, 5, 6, 7, 0x10, 1, 2, 3));
        // 0x81 is a one-byte varint, and with its marker bit removed it leaves 1.
        assertEquals(1, reader.read(input, true, false, 8));
        // 0x40 marks a two-byte varint, so 0x40 0x02 without its marker is 2.
        assertEquals(2, reader.read(input, true, false, 8));
        assertEquals(0x02, reader.getLength());
        // 0x01 marks an eight-byte varint; read with false, the marker stays in the value, and the
        // 56-bit mask then drops that marker byte.
        assertEquals(0x01020304050607L, reader.read(input, false, false, 8) & 0xFFFFFFFFFFFFFFL);
        assertEquals(8, reader.getLength());
        assertEquals(-2, reader.read(input, false, false, 3)); // a 4-byte varint over the maximum
        assertEquals(-1, new VarintReader().read(Inputs.of(new byte[0]), true, true, 8));
        try {
            // 0x00 has no marker bit, so no length can be found and the read throws.
            reader.read(Inputs.of(Inputs.bytes(0x00)), true, false, 8);
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void sectionBufferCollectsOneTaggedUnitAfterThePrefix() {
        SectionBuffer buffer = new SectionBuffer(6, 2);
        buffer.append(Inputs.bytes(9), 0, 1); // not started: ignored
        buffer.start(7);
        buffer.append(Inputs.bytes(9), 0, 1); // other tag: ignored
        // The unit was started under tag 7, not the collected tag 6, so end reports false.
        assertFalse(buffer.end(0));
        buffer.start(6);
        buffer.append(Inputs.bytes(5, 6, 7, 8, 9), 1, 5);
        // The finished unit below holds the prefix 0, 0, 1 and then 6, 7, 8; the last appended
        // byte, 9, is not part of it.
        assertTrue(buffer.end(1));
        assertTrue(buffer.isFinished());
        // position is the unit's length, so only the first position bytes of data are compared.
        byte[] unit = new byte[buffer.position];
        System.arraycopy(buffer.data, 0, unit, 0, unit.length);
        assertArrayEquals(Inputs.bytes(0, 0, 1, 6, 7, 8), unit);
    }

    @Test
    public void bitFlagsAddsTestsAndClears() {
        // BitFlags is created through an empty anonymous subclass.
        BitFlags flags = new BitFlags() {
        };
        flags.addFlag(BitFlags.FLAG_BIT_1 | BitFlags.FLAG_BIT_4);
        assertTrue(flags.hasFlag(BitFlags.FLAG_BIT_4));
        // hasFlag needs every bit of the mask, and FLAG_BIT_2 was never added, so the pair fails.
        assertFalse(flags.hasFlag(BitFlags.FLAG_BIT_1 | BitFlags.FLAG_BIT_2));
        flags.clearFlags();
        assertFalse(flags.hasFlag(BitFlags.FLAG_BIT_1));
    }
}
