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

        public static Player createDefault(int i)
        {
            try
            {
                // Same values as DEFAULT_MIN_BUFFER_MS and DEFAULT_MAX_BUFFER_MS, but as literals,
                // so changing the constants does not change this.
                return new PlayerImpl(i, 2500, 5000);
            }
            catch(InvalidArgumentException invalidargumentexception)
            {
                return null;
            }
        }

        public static Player createWithBuffers(int i, int j, int k)
        {
            try
            {
                // Returns null instead of throwing when PlayerImpl rejects the values, so callers
                // must check the result.
                return new PlayerImpl(i, j, k);
            }
            catch(InvalidArgumentException invalidargumentexception)
            {
                return null;
            }
        }

    }

    public static interface EventListener
    {
        public abstract void onPlayerError(PlaybackException2 playbackexception2);

        public abstract void onPlayerStateChanged(boolean flag, int i);

        public abstract void onSeekComplete();
    }

    public static interface MessageTarget
    {
        public abstract void handleMessage(int i, java.lang.Object obj)
            throws PlaybackException2;
    }


    public abstract void addListener(EventListener eventlistener);

    public abstract long getBufferedPosition();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract Looper getPlaybackLooper();

    public abstract int getPlaybackState();

    /** The number of tracks renderer i offers. */
    public abstract int getTrackCount(int i);

    public abstract TrackFormat getTrackFormat(int i, int j);

    /** How much of the duration is buffered, 0 to 100. */
    public abstract int getBufferedPercentage();

    /** The track selected on renderer i, or -1 when it is off. */
    public abstract int getSelectedTrack(int i);

    /** Whether the player plays when it is ready. */
    public abstract boolean isPlaying();

    /** Whether the last setPlayWhenReady has reached the playback thread. */
    public abstract boolean isPlayWhenReadyCommitted();

    /** Hands the message to the target on the playback thread and waits until it is handled. */
    public abstract void blockingSendMessage(MessageTarget messagetarget, int i, java.lang.Object obj);

    public abstract void removeListener(EventListener eventlistener);

    /** Releases the player: its renderers and its playback thread. */
    public abstract void release();

    public abstract void seekTo(long l);

    public abstract void sendMessage(MessageTarget messagetarget, int i, java.lang.Object obj);

    public abstract void setPlayWhenReady(boolean flag);

    /** Prepares the player with these renderers, one per renderer index. */
    public abstract void prepare(Renderer... renderers);

    public abstract void setTrackSelection(int i, int j);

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
