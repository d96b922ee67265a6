package com.google.android.exoplayer.extractor.mp3;

/**
 * Stand-in for ExoPlayer 1.x's Mp3Extractor (not served by any registry here): only its seeker
 * interface Seeker, which the app's XingSeeker and Mp3SeekMap implement.
 */
public final class Mp3Extractor {

    private Mp3Extractor() {
    }

    /** Maps time to byte position and back in an MP3 stream. */
    public interface Seeker {

        /** Whether the stream can be seeked. */
        boolean isSeekable();

        /** The byte position to read from for a time in microseconds. */
        long getPosition(long timeUs);

        /** The duration in microseconds. */
        long getDurationUs();

        /** The time in microseconds for a byte position. */
        long getTimeUs(long position);
    }
}
