package net.fensaria.islandtv;

import com.google.android.exoplayer.extractor.mp3.Mp3Extractor;

/**
 * A seek map for MP3 streams, built from a table of segment sizes.
 */
public final class Mp3SeekMap implements Mp3Extractor.Seeker {

    private final long durationUs;
    private final long[] timesUs;
    private final long[] positions;

    private Mp3SeekMap(long[] timesUs, long[] positions, long durationUs) {
        this.timesUs = timesUs;
        this.positions = positions;
        this.durationUs = durationUs;
    }

    /**
     * Creates a Mp3SeekMap by parsing and consuming the seek table from a {@link ParsableByteArray}.
     * If the frame count is not positive or the table's entry size is not supported, then null
     * is returned.
     *
     * @param header The MPEG audio header associated with the frame.
     * @param frame The data in this audio frame.
     * @param position The position (byte offset) of the start of this frame in the stream.
     * @param inputLength The length of the stream, or -1 if it is unbounded.
     * @return A Mp3SeekMap, or null if the Mp3SeekMap could not be constructed.
     */
    public static Mp3SeekMap create(
            FrameHeader header, ParsableByteArray frame, long position, long inputLength) {
        frame.skipBytes(10);
        int numFrames = frame.readInt();
        if (numFrames <= 0) {
            return null;
        }
        int sampleRate = header.sampleRate;
        long durationUs = CompatUtil.scaleLargeTimestamp(numFrames,
                1000000L * (sampleRate >= 32000 ? 1152 : 576), sampleRate);
        int entryCount = frame.readUnsignedShort();
        int scale = frame.readUnsignedShort();
        int entryBytes = frame.readUnsignedShort();
        frame.skipBytes(2);

        // Byte position of the first segment, right after this frame.
        long framePosition = position + header.frameSize;

        int timeCount = entryCount + 1;
        long[] timesUs = null;
        if (Integer.parseInt("0") == 0) {
            timesUs = new long[timeCount];
        }
        long[] positions = new long[timeCount];
        if (Integer.parseInt("0") == 0) {
            timesUs[0] = 0;
        }
        positions[0] = framePosition;
        for (int index = 1; index < timesUs.length; index++) {
            int segmentSize;
            switch (entryBytes) {
                case 1:
                    segmentSize = frame.readUnsignedByte();
                    break;
                case 2:
                    segmentSize = frame.readUnsignedShort();
                    break;
                case 3:
                    segmentSize = frame.readUnsignedInt24();
                    break;
                case 4:
                    segmentSize = frame.readUnsignedIntToInt();
                    break;
                default:
                    return null;
            }
            framePosition += segmentSize * scale;
            timesUs[index] = index * durationUs / entryCount;
            if (inputLength == -1L) {
                positions[index] = framePosition;
            } else {
                positions[index] = Math.min(inputLength, framePosition);
            }
        }
        return new Mp3SeekMap(timesUs, positions, durationUs);
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public long getPosition(long timeUs) {
        long[] positions = null;
        if (Integer.parseInt("0") == 0) {
            positions = this.positions;
        }
        return positions[CompatUtil.binarySearchFloor(timesUs, timeUs, true, true)];
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    @Override
    public long getTimeUs(long position) {
        long[] timesUs = null;
        if (Integer.parseInt("0") == 0) {
            timesUs = this.timesUs;
        }
        return timesUs[CompatUtil.binarySearchFloor(positions, position, true, true)];
    }

}
