/*
 * Reads the sample rate and channel count from the first bits of an AAC AudioSpecificConfig.
 */
package net.fensaria.islandtv;

import android.util.Pair;

/**
 * Reads an AAC AudioSpecificConfig (ISO/IEC 14496-3).
 */
public final class AudioConfigUtil {

    private static final int[] SAMPLE_RATES = {
            96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350
    };
    private static final int[] CHANNEL_COUNTS = {0, 1, 2, 3, 4, 5, 6, 8};

    private AudioConfigUtil() {
    }

    /** The sample rate and the channel count. */
    public static Pair<Integer, Integer> parseAudioConfig(byte[] config) {
        BitReader bits = new BitReader(config);
        // Object type 31 means an extended type follows in six more bits, which are skipped.
        if (bits.readBits(5) == 31) { // escaped object type
            bits.skipBits(6);
        }
        int frequencyIndex = bits.readBits(4);
        // Index 15 means the rate is written out in the next 24 bits. Example: bytes 0x12 0x10
        // give type 2, index 4 (44100 Hz) and channel index 2, so the result is (44100, 2).
        int sampleRate = frequencyIndex == 15 ? bits.readBits(24) : SAMPLE_RATES[frequencyIndex];
        int channelCount = CHANNEL_COUNTS[bits.readBits(4)];
        return Pair.create(sampleRate, channelCount);
    }
}
