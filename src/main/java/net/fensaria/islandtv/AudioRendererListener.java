package net.fensaria.islandtv;

/** The sound renderer's events: its audio track failing to start or to take data, or running dry. */
public interface AudioRendererListener {

  interface Callback {
    void onPlaybackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

    void onAudioTrackInitializationError(AudioTrackErrors.InitializationException error);

    void onAudioTrackWriteError(AudioTrackErrors.WriteException error);
  }
}
