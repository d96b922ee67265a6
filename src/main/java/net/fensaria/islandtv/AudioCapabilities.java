package net.fensaria.islandtv;

import android.content.Intent;
import android.media.AudioManager;

import java.util.Arrays;

/**
 * The audio output's capabilities as an HDMI audio-plug broadcast gives them: the encodings it takes and
 * its most channels. AudioCapabilitiesReceiver hands a changed one to its listener.
 */
public final class AudioCapabilities {

    /** No broadcast, or the plug is out: nothing is reported. */
    public static final AudioCapabilities UNPLUGGED = new AudioCapabilities(new int[0], 0);

    private final int[] encodings;
    private final int maxChannelCount;

    private AudioCapabilities(int[] encodings, int maxChannelCount) {
        this.encodings = encodings;
        this.maxChannelCount = maxChannelCount;
    }

    public static AudioCapabilities fromIntent(Intent intent) {
        if (intent == null || intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 0) {
            return UNPLUGGED;
        }
        int[] encodings = intent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS);
        return new AudioCapabilities(encodings == null ? new int[0] : encodings,
                intent.getIntExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 0));
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof AudioCapabilities)) {
            return false;
        }
        AudioCapabilities status = (AudioCapabilities) other;
        return maxChannelCount == status.maxChannelCount && Arrays.equals(encodings, status.encodings);
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(encodings) + maxChannelCount;
    }
}
