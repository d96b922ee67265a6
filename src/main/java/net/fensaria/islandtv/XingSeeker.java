/*
 * Maps between playback time and byte offset in an MP3 stream using a header read from the first
 * audio frame, with audio data taken to start right after that frame. create reads the header: a
 * frame count gives the duration, and an optional 99-entry table of unsigned bytes gives positions
 * as fractions of 256 of the data size at whole percents of the duration. Without that table the
 * seeker reports itself unseekable, returns the data start for every time and 0 for every offset.
 * With the table, getPosition and getTimeUs interpolate linearly between neighbouring entries in
 * opposite directions.
 */
package net.fensaria.islandtv;

import com.google.android.exoplayer.extractor.mp3.Mp3Extractor;

public final class XingSeeker implements Mp3Extractor.Seeker {
    /**
     * Input length passed to create; -1 means unknown, and getPosition then estimates the end from
     * dataStart, frameSize and dataSize.
     */
    private final long dataEnd;
    /**
     * Byte count read from the header; table entries are fractions of 256 of this value. It is 0
     * when there is no table.
     */
    private final long dataSize;
    private final long dataStart;
    /**
     * Size of the header frame, kept only to compute the fallback end offset.
     */
    private final int frameSize;
    private final long durationUs;
    /**
     * 99 entries in which entry k holds the position at percent k+1 in units of dataSize/256; null
     * when unseekable.
     */
    private final long[] seekTable;

    /**
     * Returns null when flag bit 0 is clear or the frame count is 0, because no duration can be
     * derived then.
     */
    public static XingSeeker create(FrameHeader frameHeader, ParsableByteArray byteQueue, long position, long inputLength) {
        int i = frameHeader.samplesPerFrame;
        String str = "0";
        int i2;
        int i3;
        if (Integer.parseInt("0") != 0) {
            i2 = 8;
            i3 = 1;
        } else {
            int i4 = frameHeader.sampleRate;
            i2 = 15;
            i3 = i;
            i = i4;
            str = "17";
        }
        int i5;
        int i6;
        if (i2 != 0) {
            i6 = frameHeader.frameSize;
            i5 = 0;
            str = "0";
        } else {
            i5 = i2 + 11;
            i6 = 1;
            position = 0L;
            i = 1;
        }
        long j3;
        if (Integer.parseInt(str) != 0) {
            i5 += 4;
            j3 = 0L;
        } else {
            i5 += 5;
            // Audio data starts right after the header frame; for example, a 417-byte frame at
            // offset 0 gives dataStart 417.
            j3 = i6 + position;
        }
        int flags;
        if (i5 != 0) {
            flags = byteQueue.readInt();
        } else {
            flags = 1;
        }
        // Bit 0 of the flags announces that a frame count follows.
        if ((flags & 1) == 1) {
            int frames = byteQueue.readUnsignedIntToInt();
            if (frames != 0) {
                long j4 = frames;
                String str2;
                int i7;
                long j5;
                long j6;
                if (Integer.parseInt("0") != 0) {
                    str2 = "0";
                    i7 = 6;
                    j5 = 0L;
                    j6 = 0L;
                } else {
                    j5 = i3;
                    j6 = 1000000L;
                    i7 = 14;
                    str2 = "17";
                }
                if (i7 != 0) {
                    j5 *= j6;
                    str2 = "0";
                    j6 = i;
                }
                long durationUs;
                if (Integer.parseInt(str2) != 0) {
                    flags = 1;
                    durationUs = 0L;
                } else {
                    // Duration is frames × samplesPerFrame × 1,000,000 / sampleRate; for example,
                    // 1000 frames of 1152 samples at 44100 Hz give about 26,122,448 us.
                    durationUs = CompatUtil.scaleLargeTimestamp(j4, j5, j6);
                }
                // The table is read only when both bits 1 and 2 are set; otherwise the duration is
                // known but seeking is not possible.
                if ((flags & 6) != 6) {
                    return new XingSeeker(j3, durationUs, inputLength);
                }
                // Reads the data size, skips one byte, then reads the 99 table entries.
                int size = byteQueue.readUnsignedIntToInt();
                long j7;
                if (Integer.parseInt("0") != 0) {
                    j7 = 0L;
                } else {
                    byteQueue.skipBytes(1);
                    j7 = size;
                }
                // Each entry is read as an unsigned byte, so values run from 0 to 255.
                long[] jArr = new long[99];
                for (int i8 = 0; i8 < 99; i8++) {
                    jArr[i8] = byteQueue.readUnsignedByte();
                }
                // The header frame's size is passed on so that getPosition can estimate an end
                // offset when the input length is unknown.
                return new XingSeeker(j3, durationUs, inputLength, jArr, j7, frameHeader.frameSize);
            }
        }
        return null;
    }

    private XingSeeker(long dataStart, long durationUs, long dataEnd) {
        this(dataStart, durationUs, dataEnd, null, 0L, 0);
    }

    private XingSeeker(long dataStart, long durationUs, long dataEnd, long[] seekTable, long dataSize, int frameSize) {
        this.dataStart = dataStart;
        this.durationUs = durationUs;
        this.dataEnd = dataEnd;
        this.seekTable = seekTable;
        this.dataSize = dataSize;
        this.frameSize = frameSize;
    }

    @Override
    public boolean isSeekable() {
        try {
            return this.seekTable != null;
        } catch (SeekFailure unused) {
            return false;
        }
    }

    /**
     * Converts a time to a byte offset: percent = timeUs × 100 / durationUs, looked up in the
     * table with linear interpolation, scaled by dataSize/256, added to dataStart, then clamped to
     * one byte before the end.
     */
    @Override
    public long getPosition(long j) {
        try {
            if (!isSeekable()) {
                return this.dataStart;
            }
            float f = j;
            int parseInt = Integer.parseInt("0");
            XingSeeker xingSeeker = null;
            int i;
            XingSeeker xingSeeker2;
            if (parseInt != 0) {
                i = 8;
                xingSeeker2 = null;
            } else {
                i = 10;
                f *= 100.0f;
                xingSeeker2 = this;
            }
            if (i != 0) {
                f /= (float) xingSeeker2.durationUs;
            }
            float scale = 256.0f;
            float f3 = 0.0f;
            // Times at or before 0 map to fraction 0, and times at or beyond the duration map to
            // the full 256.
            if (f <= 0.0f) {
                scale = 0.0f;
            } else if (!(f >= 100.0f)) {
                // The whole percent picks the bracket: the lower bound is entry i2-1 (0 for
                // percent 0) and the upper bound is entry i2 (256 for percent 99).
                int i2 = (int) f;
                if (i2 != 0) {
                    f3 = this.seekTable[i2 - 1];
                }
                if (i2 < 99) {
                    scale = this.seekTable[i2];
                }
                if (Integer.parseInt("0") != 0) {
                    f = 1.0f;
                } else {
                    scale -= f3;
                }
                // Worked example: 25.5 percent with entries 60 and 64 at indexes 24 and 25 gives
                // 60 + 4 × 0.5 = 62.
                scale = scale * (f - i2) + f3;
            }
            double d = 0.00390625d;
            int i3;
            String str;
            XingSeeker xingSeeker3;
            if (Integer.parseInt("0") != 0) {
                i3 = 11;
                str = "0";
                xingSeeker3 = null;
            } else {
                // 0.00390625 is 1/256 and turns the table value into a share of dataSize; 62 with
                // a dataSize of 1,000,000 gives 242,187.5, which rounds to 242,188 before
                // dataStart is added.
                d = 0.00390625d * scale;
                i3 = 4;
                str = "2";
                xingSeeker3 = this;
            }
            if (i3 != 0) {
                d *= (double) xingSeeker3.dataSize;
                i3 = 0;
                str = "0";
            } else {
                i3 += 7;
            }
            long round;
            long j2;
            if (Integer.parseInt(str) != 0) {
                i3 += 7;
                round = 0L;
                j2 = 0L;
            } else {
                round = Math.round(d);
                j2 = this.dataStart;
                i3 += 13;
            }
            long j3;
            if (i3 != 0) {
                j3 = round + j2;
                xingSeeker = this;
            } else {
                j3 = 0L;
            }
            // Clamped to the last byte of data, using dataEnd when it is known and otherwise
            // dataStart - frameSize + dataSize as the estimated end.
            return Math.min(j3, (xingSeeker.dataEnd != -1L ? this.dataEnd : this.dataStart - (Integer.parseInt("0") != 0 ? 0L : this.frameSize) + this.dataSize) - 1L);
        } catch (SeekFailure unused) {
            return 0L;
        }
    }

    @Override
    public long getDurationUs() {
        return this.durationUs;
    }

    /**
     * Inverse of getPosition: an offset before dataStart, or any offset when unseekable, returns
     * 0.
     */
    @Override
    public long getTimeUs(long j) {
        boolean h = isSeekable();
        long j2 = 0L;
        if (h && j >= this.dataStart) {
            double d = 256.0d;
            int i;
            String str;
            if (Integer.parseInt("0") != 0) {
                str = "0";
                i = 11;
            } else {
                j -= this.dataStart;
                i = 12;
                str = "5";
            }
            int i2 = 0;
            XingSeeker xingSeeker;
            int i3;
            if (i != 0) {
                // The offset is scaled to table units as 256 × (offset - dataStart) / dataSize;
                // for example, 242,188 bytes into 1,000,000 gives about 62.0.
                d = 256.0d * j;
                str = "0";
                xingSeeker = this;
                i3 = 0;
            } else {
                i3 = i + 11;
                xingSeeker = null;
            }
            if (Integer.parseInt(str) != 0) {
                i3 += 10;
            } else {
                d /= (double) xingSeeker.dataSize;
                i3 += 5;
                str = "5";
            }
            double d2 = 1.0d;
            long[] jArr;
            int i4;
            if (i3 != 0) {
                jArr = this.seekTable;
                str = "0";
                i4 = 0;
            } else {
                i4 = i3 + 7;
                d = 1.0d;
                jArr = null;
            }
            int parseInt = Integer.parseInt(str);
            int i5 = 1;
            long j3;
            boolean z;
            if (parseInt != 0) {
                i4 += 5;
                j3 = 0L;
                z = false;
            } else {
                j3 = (long) d;
                i4 += 13;
                str = "5";
                z = true;
            }
            int index;
            if (i4 != 0) {
                // index + 1 is taken as the whole percent; its bounds are entry index (0 when the
                // percent is 0) and entry index+1 (256 at percent 99).
                index = CompatUtil.binarySearchFloor(jArr, j3, z, false);
                str = "0";
                i2 = 1;
            } else {
                index = 1;
            }
            int i6;
            XingSeeker xingSeeker2;
            if (Integer.parseInt(str) != 0) {
                i6 = 1;
                xingSeeker2 = null;
            } else {
                i6 = index + i2;
                xingSeeker2 = this;
            }
            long j4 = xingSeeker2.getTimeUsForPercent(i6);
            long j5;
            if (i6 == 0) {
                j5 = 0L;
            } else {
                j5 = this.seekTable[i6 - 1];
            }
            long j6;
            if (i6 == 99) {
                j6 = 256L;
            } else {
                j6 = this.seekTable[i6];
            }
            long j7 = getTimeUsForPercent(Integer.parseInt("0") == 0 ? 1 + i6 : i5);
            // Interpolates within the percent as time(p) + (time(p+1) - time(p)) × (scaled -
            // lower) / (upper - lower); equal bounds skip this step and return the start time of
            // the percent, which avoids dividing by zero.
            if (j6 != j5) {
                String str2 = "0";
                int i7;
                if (Integer.parseInt("0") != 0) {
                    d = 1.0d;
                    i7 = 5;
                } else {
                    d2 = j7 - j4;
                    str2 = "5";
                    i7 = 7;
                }
                if (i7 != 0) {
                    d -= (double) j5;
                    str2 = "0";
                }
                if (Integer.parseInt(str2) != 0) {
                    j6 = 0L;
                } else {
                    d2 *= d;
                    j2 = j5;
                }
                j2 = (long) (d2 / (j6 - j2));
            }
            return j4 + j2;
        }
        return 0L;
    }

    /**
     * Multiplies before dividing in long arithmetic, so 26,122,448 us at 25 percent gives
     * 6,530,612 us.
     */
    private final long getTimeUsForPercent(int percent) {
        try {
            return (this.durationUs * ((long) percent)) / 100L;
        } catch (SeekFailure unused) {
            return 0L;
        }
    }
}
