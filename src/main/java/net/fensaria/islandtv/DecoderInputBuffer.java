package net.fensaria.islandtv;

import android.media.MediaCodec;
import android.media.MediaExtractor;

import java.nio.ByteBuffer;

/**
 * One sample as read from a source: its bytes, size, flags (MediaExtractor's sync and encrypted
 * bits) and time in microseconds.
 */
public final class DecoderInputBuffer {

  /** The buffer is never replaced: ensureSpaceForWrite fails when it is too small. */
  public static final int BUFFER_REPLACEMENT_MODE_DISABLED = 0;
  /** A larger buffer replaces a too small one, keeping the bytes written so far. */
  public static final int BUFFER_REPLACEMENT_MODE_NORMAL = 1;

  public final CryptoInfo cryptoInfo = new CryptoInfo();
  private final int bufferReplacementMode;

  public ByteBuffer data;
  public int size;
  public int flags;
  public long timeUs;

  public DecoderInputBuffer(int bufferReplacementMode) {
    this.bufferReplacementMode = bufferReplacementMode;
  }

  public void ensureSpaceForWrite(int length) {
    int position = data == null ? 0 : data.position();
    if (data != null && data.capacity() - position >= length) {
      return;
    }
    Assertions.checkState(bufferReplacementMode == BUFFER_REPLACEMENT_MODE_NORMAL);
    ByteBuffer larger = ByteBuffer.allocate(position + length);
    if (data != null) {
      data.flip();
      larger.put(data);
    }
    data = larger;
  }

  public boolean isEncrypted() {
    return (flags & MediaExtractor.SAMPLE_FLAG_ENCRYPTED) != 0;
  }

  public void clear() {
    if (data != null) {
      data.clear();
    }
    size = 0;
    flags = 0;
    timeUs = 0;
  }

  /** The encryption facts of an encrypted sample, in the platform's form. */
  public static final class CryptoInfo {

    public final MediaCodec.CryptoInfo frameworkCryptoInfo = new MediaCodec.CryptoInfo();

    public void set(MediaExtractor extractor) {
      extractor.getSampleCryptoInfo(frameworkCryptoInfo);
    }
  }
}
