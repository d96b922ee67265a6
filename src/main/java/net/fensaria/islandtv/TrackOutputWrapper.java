package net.fensaria.islandtv;

import java.io.IOException;

/**
 * A {@link TrackHost} that controls access to a single downstream
 * {@link DownstreamOutput}, exposed via {@link #setOutput(DownstreamOutput)}.
 */
public final class TrackOutputWrapper implements TrackHost, TrackOutput {

    /**
     * Downstream TrackOutputs must implement this interface.
     */
    public interface DownstreamOutput extends TrackOutput {

        void drmInitData(DrmInitData drmInitData);

        void seekMap(SeekMap seekMap);

    }

    private final StreamExtractor extractor;

    private DownstreamOutput output;
    private boolean outputSet;
    private boolean trackStarted;

    public TrackOutputWrapper(StreamExtractor extractor) {
        this.extractor = extractor;
    }

    @Override
    public void sampleMetadata(long timeUs, int flags, int size, int offset, byte[] encryptionKey) {
        output.sampleMetadata(timeUs, flags, size, offset, encryptionKey);
    }

    @Override
    public void sampleData(ParsableByteArray buffer, int length) {
        output.sampleData(buffer, length);
    }

    @Override
    public int sampleDataFrom(StreamInput input, int length, boolean allowEndOfStream)
            throws IOException, InterruptedException {
        return output.sampleDataFrom(input, length, allowEndOfStream);
    }

    @Override
    public void format(TrackFormat format) {
        output.format(format);
    }

    /**
     * Sets the output to which samples should be written.
     */
    public void setOutput(DownstreamOutput output) {
        this.output = output;

        if (!outputSet) {
            extractor.init(this);
            outputSet = true;
        } else {
            // The extractor is already initialized, so only reset it.
            extractor.reset();
        }
    }

    /**
     * Forwards to {@link DownstreamOutput#drmInitData(DrmInitData)}.
     */
    @Override
    public void addTrack(DrmInitData drmInitData) {
        output.drmInitData(drmInitData);
    }

    /**
     * Reads from the input through the wrapped {@link StreamExtractor}.
     */
    public int read(StreamInput input) throws IOException, InterruptedException {
        int result = extractor.read(input, null);
        Assertions.checkState(result != 1);
        return result;
    }

    /**
     * Only a single track is supported; this wrapper is returned as its output.
     */
    @Override
    public TrackOutput getTrackOutput(int id) {
        Assertions.checkState(!trackStarted);
        trackStarted = true;
        return this;
    }

    @Override
    public void endTracks() {
        Assertions.checkState(trackStarted);
    }

    /**
     * Forwards to {@link DownstreamOutput#seekMap(SeekMap)}.
     */
    @Override
    public void setSeekMap(SeekMap seekMap) {
        output.seekMap(seekMap);
    }

}
