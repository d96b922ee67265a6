/*
 * Reads audio tags. parseHeader checks a one-byte header once, and consume turns each packet into
 * either a one-time track format or a sample. The first byte of each packet selects the path: 0
 * carries configuration bytes, used only until a format has been sent, and 1 carries sample data;
 * other values are dropped.
 */
package net.fensaria.islandtv;

import android.util.Pair;

import java.util.Collections;

public final class SampleRateReader extends PayloadReader {
    /**
     * Indexed by the two-bit field read in parseHeader.
     */
    private static final int[] SAMPLE_RATES = {
            5500, 11000, 22000, 44000
    };

    /**
     * Set after the first format is sent; later type-0 packets are ignored.
     */
    private boolean hasOutput;
    /**
     * After the first header, parseHeader only skips one byte per call.
     */
    private boolean headerParsed;

    public SampleRateReader(TrackOutput output) {
        super(output);
    }

    /**
     * Nothing is reset here, so hasOutput and headerParsed keep their values across seeks.
     */
    @Override
    public void seek() {
    }

    @Override
    public void consume(ParsableByteArray data, long timeUs) {
        int packetType = data.readUnsignedByte();
        if (packetType == 0 && !hasOutput) {
            // All bytes after the packet type form the configuration, and reading them leaves
            // nothing in data.
            byte[] audioSpecificConfig = new byte[data.bytesLeft()];
            data.readBytes(audioSpecificConfig, 0, audioSpecificConfig.length);
            Pair<Integer, Integer> audioParams = AudioConfigUtil.parseAudioConfig(audioSpecificConfig);

            // The pair from parseAudioConfig is passed second value first, and the whole
            // configuration array goes in as a one-element list.
            TrackFormat format = TrackFormat.createAudioFormat(
                    null, StringLookup.regionMatches("8/?52q20u#n($2*", 103 + 114),
                    -1, -1, getDurationUs(), audioParams.second,
                    audioParams.first, Collections.singletonList(audioSpecificConfig), null);
            output.format(format);
            hasOutput = true;
        } else if (packetType == 1) {
            // The whole rest of the packet is one sample, written at timeUs.
            int sampleSize = data.bytesLeft();
            output.sampleData(data, sampleSize);
            output.sampleMetadata(timeUs, 1, sampleSize, 0, null);
        }
    }

    @Override
    public boolean parseHeader(ParsableByteArray data) throws UnsupportedFormatException {
        if (!headerParsed) {
            int header = data.readUnsignedByte();
            // The >> operator binds tighter than &, so this takes bits 2-3, giving 0..3. Example:
            // header 0xAF gives (0xAF >> 2) & 3 = 43 & 3 = 3, and (0xAF >> 4) & 0xf = 10, which
            // passes the format check below.
            int sampleRateIndex = header >> 2 & 3;
            if (sampleRateIndex < 0 || sampleRateIndex >= SAMPLE_RATES.length) {
                throw new UnsupportedFormatException(StringLookup.regionMatches("Oi~hfbh-}n}a~v4gwc}9suxxf% ", 6)
                        + sampleRateIndex);
            }
            int audioFormat = header >> 4 & 0xf;
            if (audioFormat != 10) {
                throw new UnsupportedFormatException(StringTable.split(5, "Dscaf*mc\u007fcnd1||`5ebhiuihxz% ")
                        + audioFormat);
            }
            headerParsed = true;
        } else {
            // Skip remaining header data.
            data.skipBytes(1);
        }

        // Returns true on every path that does not throw.
        return true;
    }
}
