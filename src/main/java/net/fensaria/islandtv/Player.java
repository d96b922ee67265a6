package net.fensaria.islandtv;

import android.os.Looper;

/**
 * Player contract. Track and renderer lookups take indexes, and the state constants are below.
 */
public interface Player
{
    public static final class PlayerFactory
    {

        public static final int DEFAULT_MIN_BUFFER_MS = 2500;
        public static final int DEFAULT_MAX_BUFFER_MS = 5000;

        public static Player createDefault(int rendererCount)
        {
            try
            {
                // Same values as DEFAULT_MIN_BUFFER_MS and DEFAULT_MAX_BUFFER_MS, but as literals,
                // so changing the constants does not change this.
                return new PlayerImpl(rendererCount, 2500, 5000);
            }
            catch(InvalidArgumentException e)
            {
                return null;
            }
        }

        public static Player createWithBuffers(int rendererCount, int minBufferMs, int minRebufferMs)
        {
            try
            {
                // Returns null instead of throwing when PlayerImpl rejects the values, so callers
                // must check the result.
                return new PlayerImpl(rendererCount, minBufferMs, minRebufferMs);
            }
            catch(InvalidArgumentException e)
            {
                return null;
            }
        }

    }

    public static interface EventListener
    {
        public abstract void onPlayerError(PlaybackException2 error);

        public abstract void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        public abstract void onSeekComplete();
    }

    public static interface MessageTarget
    {
        public abstract void handleMessage(int what, Object obj)
            throws PlaybackException2;
    }


    public abstract void addListener(EventListener listener);

    public abstract long getBufferedPosition();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract Looper getPlaybackLooper();

    public abstract int getPlaybackState();

    /** The number of tracks the renderer offers. */
    public abstract int getTrackCount(int renderer);

    public abstract TrackFormat getTrackFormat(int renderer, int track);

    /** How much of the duration is buffered, 0 to 100. */
    public abstract int getBufferedPercentage();

    /** The track selected on the renderer, or -1 when it is off. */
    public abstract int getSelectedTrack(int renderer);

    /** Whether the player plays when it is ready. */
    public abstract boolean isPlaying();

    /** Whether the last setPlayWhenReady has reached the playback thread. */
    public abstract boolean isPlayWhenReadyCommitted();

    /** Hands the message to the target on the playback thread and waits until it is handled. */
    public abstract void blockingSendMessage(MessageTarget target, int what, Object obj);

    public abstract void removeListener(EventListener listener);

    /** Releases the player: its renderers and its playback thread. */
    public abstract void release();

    public abstract void seekTo(long positionMs);

    public abstract void sendMessage(MessageTarget target, int what, Object obj);

    public abstract void setPlayWhenReady(boolean playWhenReady);

    /** Prepares the player with these renderers, one per renderer index. */
    public abstract void prepare(Renderer... renderers);

    public abstract void setTrackSelection(int renderer, int track);

    public abstract void stop();

    /**
     * -1 marks a missing index or time.
     */
    public static final int INDEX_UNSET = -1;
    public static final long TIME_UNSET = -1L;
    public static final int PRIORITY_MAX = 5;
    /**
     * Positions and durations are in milliseconds; the renderers count in microseconds.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;
}
