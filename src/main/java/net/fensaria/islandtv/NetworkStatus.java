package net.fensaria.islandtv;

import android.content.Intent;
import android.media.AudioManager;

import java.util.Arrays;

/**
 * The audio output's capabilities as an HDMI audio-plug broadcast gives them: the encodings it takes and
 * its most channels. NetworkMonitor hands a changed one to its listener.
 */
public final class NetworkStatus {

    /** No broadcast, or the plug is out: nothing is reported. */
    public static final NetworkStatus UNPLUGGED = new NetworkStatus(new int[0], 0);

    private final int[] encodings;
    private final int maxChannelCount;

    private NetworkStatus(int[] encodings, int maxChannelCount) {
        this.encodings = encodings;
        this.maxChannelCount = maxChannelCount;
    }

    public static NetworkStatus fromIntent(Intent intent) {
        if (intent == null || intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 0) {
            return UNPLUGGED;
        }
        int[] encodings = intent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS);
        return new NetworkStatus(encodings == null ? new int[0] : encodings,
                intent.getIntExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 0));
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof NetworkStatus)) {
            return false;
        }
        NetworkStatus status = (NetworkStatus) other;
        return maxChannelCount == status.maxChannelCount && Arrays.equals(encodings, status.encodings);
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(encodings) + maxChannelCount;
    }
}
