package net.fensaria.islandtv;

/** The sound renderer's events: its audio track failing to start or to take data, or running dry. */
public interface AudioSource {

  interface Callback {
    void onPlaybackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

    void onTimelineEvent(TimelineEvents.TimelineEvent error);

    void onVideoSize(TimelineEvents.VideoSize error);
  }
}
