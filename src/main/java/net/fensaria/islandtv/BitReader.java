/*
 * Reads big-endian bit fields and exp-Golomb codes from a byte array, bounded by a byte limit that
 * may be shorter than the array. The position is kept as a byte offset plus a bit offset within
 * that byte. readBits, skipBits and setPosition move the position and then check it with
 * checkInvariants, while peekExpGolombCode scans ahead and restores it. setData or reset must
 * supply data before any read, because the no-argument constructor leaves data null.
 */
package net.fensaria.islandtv;

public final class BitReader {
    public byte[] data;
    /**
     * Bits already consumed from the byte at byteOffset, kept in the range 0 to 7.
     */
    private int bitOffset;
    private int byteOffset;
    /**
     * Count of usable bytes; reading may end exactly at limit only with bitOffset 0.
     */
    private int limit;

    public BitReader() {
    }

    public BitReader(byte[] data) {
        this(data, data.length);
    }

    public BitReader(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    public void setData(byte[] data, int limit) {
        this.data = data;
        this.byteOffset = 0;
        this.bitOffset = 0;
        this.limit = limit;
    }

    public int bitsLeft() {
        // Example: limit 4, byteOffset 1 and bitOffset 3 give 3*8 - 3 = 21 bits left.
        return ((this.limit - this.byteOffset) * 8) - this.bitOffset;
    }

    public int getPosition() {
        try {
            return (this.byteOffset * 8) + this.bitOffset;
        } catch (BitstreamException unused) {
            return 0;
        }
    }

    public void reset(byte[] data) {
        try {
            setData(data, data.length);
        } catch (BitstreamException unused) {
        }
    }

    public void skipBits(int n) {
        this.byteOffset += n / 8;
        // Carries into the byte offset: skipping 13 bits from bitOffset 6 adds one byte, then 6+5
        // = 11 carries into one more byte at bit 3.
        this.bitOffset += n % 8;
        if (this.bitOffset > 7) {
            this.byteOffset++;
            this.bitOffset -= 8;
        }
        checkInvariants();
    }

    public boolean readBit() {
        return readBits(1) == 1;
    }

    public void setPosition(int position) {
        this.byteOffset = position / 8;
        // Position 19 gives byte 2, bit 3.
        this.bitOffset = position - (this.byteOffset * 8);
        checkInvariants();
    }

    public int readBits(int numBits) {
        if (numBits == 0) {
            return 0;
        }
        int returnValue = 0;
        int wholeBytes = numBits / 8;
        // Read whole bytes, realigning them when the position is not on a byte boundary.
        for (int i = 0; i < wholeBytes; i++) {
            int byteValue;
            if (this.bitOffset != 0) {
                // Joins the low 8-bitOffset bits of this byte with the high bitOffset bits of the
                // next byte, so the next byte must exist; the extra upper bits are masked off in
                // the shift below.
                byteValue = ((this.data[this.byteOffset] & 255) << this.bitOffset) | ((this.data[this.byteOffset + 1] & 255) >>> (8 - this.bitOffset));
            } else {
                byteValue = this.data[this.byteOffset];
            }
            numBits -= 8;
            // numBits is reduced first so each byte lands just above the bits still to read;
            // reading 12 bits puts the first byte at shift 4 and leaves 4 bits for the tail.
            returnValue |= (byteValue & 255) << numBits;
            this.byteOffset++;
        }
        // Read the remaining bits, which may span two bytes.
        if (numBits > 0) {
            int nextBit = this.bitOffset + numBits;
            // Keeps the low numBits bits, with numBits from 1 to 7 here; 3 gives 0b111.
            byte writeMask = (byte) (255 >> (8 - numBits));
            if (nextBit > 8) {
                // The tail spans two bytes: reading 4 bits from bitOffset 6 gives nextBit 10, so
                // the current byte is shifted left 2 and the next byte right 6.
                returnValue |= writeMask & (((this.data[this.byteOffset] & 255) << (nextBit - 8)) | ((this.data[this.byteOffset + 1] & 255) >> (16 - nextBit)));
                this.byteOffset++;
            } else {
                returnValue |= ((this.data[this.byteOffset] & 255) >> (8 - nextBit)) & writeMask;
                // Ending on the byte's last bit moves to the next byte, so bitOffset wraps to 0
                // below.
                if (nextBit == 8) {
                    this.byteOffset++;
                }
            }
            this.bitOffset = nextBit % 8;
        }
        checkInvariants();
        return returnValue;
    }

    // Returns the bit length of the next exp-Golomb code without consuming it, or -1 if only zero bits remain.
    public int peekExpGolombCode() {
        try {
            int startOffset = this.byteOffset;
            int startBit = this.bitOffset;
            int leadingZeros = 0;
            while (this.byteOffset < this.limit && !readBit()) {
                leadingZeros++;
            }
            boolean zeroesOnly = this.byteOffset == this.limit;
            // Restoring both offsets leaves the position untouched by the scan.
            this.byteOffset = startOffset;
            this.bitOffset = startBit;
            // Two leading zeros give 2*2+1 = 5 bits: the zeros, the 1 and a 2-bit suffix.
            return zeroesOnly ? -1 : (leadingZeros << 1) + 1;
        } catch (BitstreamException unused) {
            return 0;
        }
    }

    public int readUnsignedExpGolombCode() {
        return readExpGolombCode();
    }

    public int readSignedExpGolombCode() {
        try {
            int codeNum = readExpGolombCode();
            // Maps codes 0, 1, 2, 3, 4 to 0, 1, -1, 2, -2, so odd codes are positive.
            return (codeNum % 2 == 0 ? -1 : 1) * ((codeNum + 1) / 2);
        } catch (BitstreamException unused) {
            return 0;
        }
    }

    private int readExpGolombCode() {
        int leadingZeros = 0;
        while (!readBit()) {
            leadingZeros++;
        }
        // Example: bits 00101 give two zeros, then the 1, then suffix 01, so the result is 3 + 1 =
        // 4.
        return ((1 << leadingZeros) - 1) + (leadingZeros > 0 ? readBits(leadingZeros) : 0);
    }

    private void checkInvariants() {
        // Allows the position to sit at limit only on a byte boundary, the state after the last
        // bit is consumed.
        Assertions.checkState(this.byteOffset >= 0 && this.bitOffset >= 0 && this.bitOffset < 8 && (this.byteOffset < this.limit || (this.byteOffset == this.limit && this.bitOffset == 0)));
    }
}
