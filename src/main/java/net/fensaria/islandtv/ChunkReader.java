/*
 * Splits buffered chunks into samples for one track output, forwarding chunks that PayloadChecker
 * accepts and skipping the rest.
 */
package net.fensaria.islandtv;

/**
 * 生のチャンクを処理
 */

public final class ChunkReader {
    private final TrackOutput output;

    public ChunkReader(TrackOutput output ) {
        this.output = output;
        // The track format is declared once, before any sample is written.
        output.format(TrackFormat.create(null, StringDecoder.regionMatches("dvwd`ijxdaa?t{r9#&/", 1701), -1, -1L, null));
    }

    public void consume(long timeUs, ParsableByteArray data) {
        while(data.bytesLeft()>1) {
            // tagとsizeはわかりやすくするためのもの。他の意味はなし
            int tag = 0;
            int len;
            do {
                // Each value sums bytes until one is below 255, so 255, 255, 4 gives 514.
                len = data.readUnsignedByte();
                tag +=len;
            } while (len == 255);
            int size = 0;
            do {
                len = data.readUnsignedByte();
                size +=len;
            } while (len == 255);

            if(PayloadChecker.accepts(tag, size, data)) {
                output.sampleData(data, size);
                // Each accepted chunk becomes one sample of size bytes at timeUs with flags 1.
                output.sampleMetadata(timeUs, 1, size, 0, null);
            } else {
                data.skipBytes(size);
            }
        }
    }
}
