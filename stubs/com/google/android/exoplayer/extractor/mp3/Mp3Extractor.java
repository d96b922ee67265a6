package com.google.android.exoplayer.extractor.mp3;

/**
 * Stand-in for ExoPlayer 1.x's Mp3Extractor (not served by any registry here): only its seeker
 * interface f, which the app's XingSeeker and Mp3SeekMap implement.
 */
public final class Mp3Extractor {

    private Mp3Extractor() {
    }

    /** Maps time to byte position and back in an MP3 stream. */
    public interface f {

        /** Whether the stream can be seeked. */
        boolean h();

        /** The byte position to read from for a time in microseconds. */
        long i(long timeUs);

        /** The duration in microseconds. */
        long j();

        /** The time in microseconds for a byte position. */
        long w(long position);
    }
}
