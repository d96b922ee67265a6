package net.fensaria.islandtv;

/**
 * A renderer the player drives on its playback thread: prepare, enable one of its tracks, render
 * at the playback position, seek, disable and release. Times are in microseconds.
 * getDurationUs gives the duration of its tracks (-1 unknown, -2 nothing to wait for);
 * getBufferedPositionUs how far its source has loaded (-1 unknown, -3 to the end).
 */
public abstract class Renderer implements Player.MessageTarget {

  /** Prepares the sources; false while they are not ready yet. */
  public abstract boolean prepare(long positionUs) throws PlaybackException2;

  public abstract int getTrackCount();

  public abstract TrackFormat getFormat(int track);

  public abstract void enableTrack(int track, long positionUs, boolean joining) throws PlaybackException2;

  public abstract void render(long positionUs, long elapsedRealtimeUs) throws PlaybackException2;

  /** Seeks the enabled track to positionUs. */
  public abstract void seekTo(long positionUs) throws PlaybackException2;

  public abstract void disable() throws PlaybackException2;

  public abstract void releaseStreams() throws PlaybackException2;

  public abstract void maybeThrowError() throws PlaybackException2;

  public abstract boolean isReady();

  public abstract boolean isEnded();

  public abstract long getDurationUs();

  public abstract long getBufferedPositionUs();

  /** A message from the player's sendMessage or blockingSendMessage; none is handled here. */
  @Override
  public void handleMessage(int what, Object obj) throws PlaybackException2 {
  }
}
