/*
 * Builds in-memory inputs for the reader tests. of() wraps a byte array in a StreamDataSource that
 * copies out successive slices and returns -1 once the array is used up, then hands it to
 * BufferedStreamReader with start 0 and the array's length. bytes() turns int literals into a byte
 * array.
 */
package net.fensaria.islandtv;

/** Test helper: a StreamInput over bytes, read through the engine's BufferedStreamReader. */
final class Inputs {

    static StreamInput of(final byte[] bytes) {
        StreamDataSource source = new StreamDataSource() {
            // The index of the next unread byte. It never goes back, so each input reads its array
            // once.
            private int position;

            @Override
            public long open(DataSpec dataSpec) {
                // open ignores the DataSpec and reports the whole array length.
                return bytes.length;
            }

            @Override
            public int read(byte[] buffer, int offset, int readLength) {
                if (position == bytes.length) {
                    return -1;
                }
                // A read returns at most what is left. With 10 bytes, 7 already read and
                // readLength 8, it returns 3.
                int count = Math.min(readLength, bytes.length - position);
                System.arraycopy(bytes, position, buffer, offset, count);
                position += count;
                return count;
            }

            @Override
            public void close() {
            }
        };
        return new BufferedStreamReader(source, 0, bytes.length);
    }

    static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // The cast keeps the low eight bits, so 0xAF becomes -81 and 300 becomes 44.
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }
}
