package net.fensaria.islandtv;

import java.io.IOException;

/**
 * Reads the payload of one kind of FLV tag: first its header, then its body, handing what it
 * finds to a track output.
 */
public abstract class PayloadReader {

    protected final TrackOutput output;

    private long durationUs = -1;

    protected PayloadReader(TrackOutput output) {
        this.output = output;
    }

    public final long getDurationUs() {
        return durationUs;
    }

    public final void setDurationUs(long durationUs) {
        this.durationUs = durationUs;
    }

    /** Reads the tag's header; whether its body should be consumed. */
    public abstract boolean parseHeader(ParsableByteArray data);

    /** Reads the tag's body, of time timeUs. */
    public abstract void consume(ParsableByteArray data, long timeUs) throws IOException;

    /** Forgets state that a seek makes stale. */
    public abstract void seek();
}
