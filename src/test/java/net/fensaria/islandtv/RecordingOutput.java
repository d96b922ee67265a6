package net.fensaria.islandtv;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Test helper: a TrackOutput that keeps the format, the sample bytes and each sample's time and size. */
final class RecordingOutput implements TrackOutput {

    TrackFormat format;
    final ByteArrayOutputStream data = new ByteArrayOutputStream();
    final List<long[]> samples = new ArrayList<>(); // {timeUs, flags, size, offset}

    @Override
    public void format(TrackFormat format) {
        this.format = format;
    }

    @Override
    public int sampleDataFrom(StreamInput input, int length, boolean allowEndOfInput) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void sampleData(ParsableByteArray source, int length) {
        byte[] bytes = new byte[length];
        source.readBytes(bytes, 0, length);
        data.write(bytes, 0, length);
    }

    @Override
    public void sampleMetadata(long timeUs, int flags, int size, int offset, byte[] encryptionKey) {
        samples.add(new long[] {timeUs, flags, size, offset});
    }
}
