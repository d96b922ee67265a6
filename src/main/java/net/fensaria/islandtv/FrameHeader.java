package net.fensaria.islandtv;

/**
 * The facts of an MPEG audio frame header that the MP3 seekers read.
 */
public final class FrameHeader {
    public int samplesPerFrame;
    public int sampleRate;
    public int frameSize;
}
