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

    public abstract long getBufferedPositionUs();

    public abstract long getCurrentPositionUs();

    public abstract long getDurationUs();

    public abstract Looper getPlaybackLooper();

    public abstract int getPlaybackState();

    public abstract int getRendererType(int i);

    public abstract TrackFormat getTrackFormat(int i, int j);

    public abstract int getTrackCount();

    public abstract int getTrackType(int i);

    public abstract boolean isPlaying();

    public abstract boolean isLoading();

    public abstract void sendMessage(MessageTarget messagetarget, int i, java.lang.Object obj);

    public abstract void removeListener(EventListener eventlistener);

    public abstract void prepare();

    public abstract void seekTo(long l);

    public abstract void sendMessageAt(MessageTarget messagetarget, int i, java.lang.Object obj);

    public abstract void setPlayWhenReady(boolean flag);

    public abstract void setRenderers(Renderer... renderers);

    public abstract void setTrackSelection(int i, int j);

    public abstract void stop();

    /**
     * -1 marks a missing index or time.
     */
    public static final int INDEX_UNSET = -1;
    public static final long TIME_UNSET = -1L;
    public static final int PRIORITY_MAX = 5;
    /**
     * The numbers do not follow the lifecycle order: READY is 1 and BUFFERING is 2, so compare
     * states for equality, not size.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_BUFFERING = 2;
    public static final int STATE_READY = 1;
    public static final int STATE_SEEKING = 4;
    public static final int STATE_ENDED = 3;
}
