/*
 * Gives forward stream access over a StreamDataSource with peeking: peeked bytes are held at the
 * front of a growable buffer, and later reads and skips drain that buffer before touching the
 * source. Two positions are tracked: basePosition counts bytes consumed by reads and skips, while
 * bufferPos marks how far peeking has gone into the buffer, so getPosition reports their sum. Any
 * read or skip that consumes buffered bytes shifts the rest to the front and resets the peek
 * position to zero. Source reads first check for thread interruption, and an early end of input
 * becomes an EOFException unless the caller allows it.
 */
package net.fensaria.islandtv;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

/**
 * Reads from a {@link StreamDataSource}, keeping peeked bytes in a buffer
 * until they are read or skipped.
 */
public final class BufferedStreamReader implements StreamInput {

    /**
     * Shared sink for skipped bytes; whatever lands here is overwritten and never read back.
     */
    private static final byte[] scratch;

    private final StreamDataSource source;
    /**
     * Holds peeked but not yet consumed bytes in indexes 0 to bufferLength; starts at 8192 bytes
     * and only grows.
     */
    private byte[] buffer;
    private final long streamLength;
    /**
     * Peek cursor: the index in buffer just past the last peeked byte.
     */
    private int bufferPos;
    private int bufferLength;
    /**
     * Stream offset of buffer[0], which is the count of bytes consumed so far.
     */
    private long basePosition;

    static {
        scratch = new byte[4096];
    }

    public BufferedStreamReader(StreamDataSource streamDataSource, long basePosition, long streamLength) {
        this.source = streamDataSource;
        this.basePosition = basePosition;
        this.streamLength = streamLength;
        this.buffer = new byte[8192];
    }

    /**
     * Consumes up to length bytes from the buffer only; returns 0 when it holds none, so the
     * caller falls back to the source.
     */
    private final int skipBuffered(int length) {
        int available;
        int requested;
        if (Integer.parseInt("0") != 0) {
            available = 1;
            requested = 1;
        } else {
            available = this.bufferLength;
            requested = length;
        }
        int skipped = Math.min(available, requested);
        discardBuffered(skipped);
        return skipped;
    }

    /**
     * Reads into target at offset + bytesAlreadyRead, asking for the rest of length, and returns
     * the new running total. It returns -1 only when the source ends before any byte of this
     * request and allowEndOfInput is set; an end after a partial read always throws EOFException.
     */
    private final int readSource(byte[] target, int offset, int length, int bytesAlreadyRead, boolean allowEndOfInput) throws InterruptedException, IOException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        StreamDataSource streamDataSource = this.source;
        int bytesRead;
        if (Integer.parseInt("0") != 0) {
            bytesRead = 1;
        } else {
            bytesRead = streamDataSource.read(target, offset + bytesAlreadyRead, length - bytesAlreadyRead);
        }
        if (bytesRead == -1) {
            if (bytesAlreadyRead != 0 || !allowEndOfInput) {
                throw new EOFException();
            }
            return -1;
        }
        return bytesAlreadyRead + bytesRead;
    }

    /**
     * Grows the buffer so bufferPos + length bytes fit, at least doubling it: with 8192 bytes,
     * bufferPos 8000 and length 500, 8500 bytes are needed and the new size is 16384.
     */
    private final void ensureCapacity(int length) {
        int required;
        if (Integer.parseInt("0") != 0) {
            required = 1;
        } else {
            required = length + this.bufferPos;
        }
        if (required > this.buffer.length) {
            byte[] oldBuffer;
            int oldLength;
            if (Integer.parseInt("0") != 0) {
                oldBuffer = null;
                oldLength = 1;
            } else {
                oldBuffer = this.buffer;
                oldLength = oldBuffer.length;
            }
            this.buffer = Arrays.copyOf(oldBuffer, Math.max(oldLength << 1, required));
        }
    }

    /**
     * Skips the -1 end-of-input marker so it is never added to basePosition.
     */
    private final void advancePosition(int bytesRead) {
        if (bytesRead != -1) {
            this.basePosition += bytesRead;
        }
    }

    /**
     * Copies from the buffer front, not from the peek position, because buffered bytes are the
     * next unconsumed ones.
     */
    private final int readBuffered(byte[] target, int offset, int length) {
        if (this.bufferLength == 0) {
            return 0;
        }
        int count;
        if (Integer.parseInt("0") != 0) {
            count = 1;
        } else {
            count = Math.min(this.bufferLength, length);
        }
        System.arraycopy(this.buffer, 0, target, offset, count);
        discardBuffered(count);
        return count;
    }

    // Drops the first bytes of the buffer and resets the peek position.
    private final void discardBuffered(int length) {
        int start;
        if (Integer.parseInt("0") != 0) {
            start = 1;
        } else {
            this.bufferLength -= length;
            start = length;
        }
        this.bufferPos = 0;
        // Shifts the remaining bytes to index 0 so buffer[0] always lines up with basePosition.
        System.arraycopy(this.buffer, start, this.buffer, 0, this.bufferLength);
    }

    @Override
    public void readFully(byte[] target, int offset, int length) throws IOException, InterruptedException {
        try {
            readAtMost(target, offset, length, false);
        } catch (UnsupportedFormatException e) {
        }
    }

    @Override
    public void peekFully(byte[] target, int offset, int length) throws IOException, InterruptedException {
        try {
            peekBytes(target, offset, length, false);
        } catch (UnsupportedFormatException e) {
        }
    }

    @Override
    public long getLength() {
        return this.streamLength;
    }

    @Override
    public boolean ensureBuffered(int length, boolean allowEndOfInput) throws IOException, InterruptedException {
        int available;
        if (Integer.parseInt("0") != 0) {
            available = 1;
        } else {
            ensureCapacity(length);
            available = this.bufferLength;
        }
        available -= this.bufferPos;
        int bytesPeeked = Math.min(available, length);
        this.bufferLength += length - bytesPeeked;
        while (bytesPeeked < length) {
            bytesPeeked = readSource(this.buffer, this.bufferPos, length, bytesPeeked, allowEndOfInput);
            if (bytesPeeked == -1) {
                return false;
            }
        }
        this.bufferPos += length;
        return true;
    }

    @Override
    public boolean peekBytes(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException, InterruptedException {
        if (!ensureBuffered(length, allowEndOfInput)) {
            return false;
        }
        byte[] source = this.buffer;
        int count;
        int end;
        if (Integer.parseInt("0") != 0) {
            count = 1;
            end = 1;
        } else {
            count = length;
            end = this.bufferPos;
        }
        System.arraycopy(source, end - count, target, offset, count);
        return true;
    }

    @Override
    public void skipFully(int length) throws IOException, InterruptedException {
        try {
            ensureBuffered(length, false);
        } catch (UnsupportedFormatException e) {
        }
    }

    @Override
    public long getPosition() {
        long position;
        int peeked;
        try {
            position = this.basePosition;
            peeked = this.bufferPos;
        } catch (UnsupportedFormatException e) {
            return 0L;
        }
        return position + peeked;
    }

    @Override
    public int read(byte[] target, int offset, int length) throws IOException, InterruptedException {
        int bytesRead = readBuffered(target, offset, length);
        if (bytesRead == 0) {
            bytesRead = readSource(target, offset, length, 0, true);
        }
        advancePosition(bytesRead);
        return bytesRead;
    }

    @Override
    public int skip(int length) throws IOException, InterruptedException {
        int skipped = skipBuffered(length);
        if (skipped == 0) {
            int requested;
            int scratchLength;
            int start;
            if (Integer.parseInt("0") != 0) {
                requested = 1;
                scratchLength = 1;
                start = 1;
            } else {
                requested = length;
                scratchLength = scratch.length;
                start = 0;
            }
            skipped = readSource(scratch, start, Math.min(requested, scratchLength), 0, true);
        }
        advancePosition(skipped);
        return skipped;
    }

    @Override
    public boolean readAtMost(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException, InterruptedException {
        boolean success = false;
        try {
            int bytesRead = readBuffered(target, offset, length);
            while (bytesRead < length && bytesRead != -1) {
                bytesRead = readSource(target, offset, length, bytesRead, allowEndOfInput);
            }
            advancePosition(bytesRead);
            if (bytesRead != -1) {
                success = true;
            }
        } catch (UnsupportedFormatException e) {
        }
        return success;
    }

    @Override
    public long getBasePosition() {
        return this.basePosition;
    }

    @Override
    public boolean skipExactly(int length, boolean allowEndOfInput) throws IOException, InterruptedException {
        int skipped = skipBuffered(length);
        while (skipped < length && skipped != -1) {
            int readEnd;
            if (Integer.parseInt("0") != 0) {
                readEnd = 1;
            } else {
                readEnd = Math.min(length, skipped + scratch.length);
            }
            // The negative offset makes the bytes land at the start of the scratch array.
            skipped = readSource(scratch, -skipped, readEnd, skipped, allowEndOfInput);
        }
        advancePosition(skipped);
        return skipped != -1;
    }

    @Override
    public void resetPeek() {
        try {
            this.bufferPos = 0;
        } catch (UnsupportedFormatException e) {
        }
    }

    @Override
    public void skipSafely(int length) throws IOException, InterruptedException {
        try {
            skipExactly(length, false);
        } catch (UnsupportedFormatException e) {
        }
    }
}
