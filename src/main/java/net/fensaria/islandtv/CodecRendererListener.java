package net.fensaria.islandtv;

import android.media.MediaCodec;

/** A codec renderer's (CodecTrackRenderer's) events: its decoder set up, or failing to be. */
public interface CodecRendererListener {

  interface Callback {
    void onDecoderInitializationError(CodecTrackRenderer.DecoderInitException error);

    void onCryptoError(MediaCodec.CryptoException error);

    void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);
  }
}
