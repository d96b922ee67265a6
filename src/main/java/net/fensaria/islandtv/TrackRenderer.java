/*
 * Turns one or more sample sources into a renderer whose tracks form one flat list of supported
 * tracks. The constructor registers one reader per source; prepare waits until every reader is
 * ready, then filters their tracks through isFormatSupported and records a combined duration.
 * enableTrack maps a flat track index to one reader and its track; render, readData, seekTo,
 * disable and getBufferedPositionUs then act on that reader until disable clears it. Subclasses
 * supply isFormatSupported, onPositionChanged and doRender, and may shift the positions that
 * render, enableTrack and seekTo receive by overriding adjustPosition.
 */
package net.fensaria.islandtv;

import java.io.IOException;
import java.util.Arrays;

public abstract class TrackRenderer
    extends Renderer
{

    /**
     * One reader per constructor source, in the same order; handledSourceIndices holds indexes
     * into this array.
     */
    private final SampleSource.SampleSourceReader[] streams;
    /**
     * For each supported flat track, its track index inside its reader; parallel to
     * handledSourceIndices and set only by a successful prepare.
     */
    private int[] handledSourceTrackIndices;
    /**
     * Reader of the enabled track; null before enableTrack and after disable.
     */
    private SampleSource.SampleSourceReader currentStream;
    private int currentIndex;
    private int[] handledSourceIndices;
    /**
     * Stays 0 until prepare completes; see prepare for how it is derived.
     */
    private long durationUs;

    /**
     * With zero sources the array is empty, and prepare then returns true with no tracks and a
     * duration of 0.
     */
    public TrackRenderer(SampleSource... sources)
    {
        streams = new SampleSource.SampleSourceReader[sources.length];
        for(int i = 0; i < sources.length; i++)
        {
            streams[i] = sources[i].register();
        }

    }

    // Takes the position reported by the current stream, if it reports one
    private long seekInternal(long positionUs)
        throws PlaybackException2
    {
        long resultUs = 0L;
        long discontinuityUs = currentStream.readDiscontinuity(currentIndex);
        // Long.MIN_VALUE means the stream gave no position;
        // onPositionChanged runs only for a real one.
        if(discontinuityUs != Long.MIN_VALUE)
        {
            onPositionChanged(discontinuityUs);
            resultUs = discontinuityUs;
        } else
        {
            resultUs = positionUs;
        }
        return resultUs;
    }

    /**
     * Converts an IOException from the reader into PlaybackException2, so callers only handle the
     * player's exception type.
     */
    private void releaseStream(SampleSource.SampleSourceReader sampleSourceReader)
        throws PlaybackException2
    {
        try
        {
            sampleSourceReader.release();
            return;
        }
        catch(IOException ioException)
        {
            throw new PlaybackException2(ioException);
        }
    }

    /**
     * Readiness is checked at the adjusted position before any discontinuity is read. With
     * identity adjustment, position 1000000 and a reported discontinuity of 2000000, doRender gets
     * 2000000 while ready still reflects 1000000.
     */
    @Override
    public final void render(long positionUs, long elapsedUs)
        throws PlaybackException2
    {
        long adjustedUs = adjustPosition(positionUs);
        boolean ready = currentStream.isTrackReady(currentIndex, adjustedUs);
        adjustedUs = seekInternal(adjustedUs);
        doRender(adjustedUs, elapsedUs, ready);
    }

    /**
     * Identity by default; an override affects render, enableTrack and seekTo, but not readData.
     */
    public long adjustPosition(long positionUs)
    {
        return positionUs;
    }

    @Override
    public long getDurationUs()
    {
        return durationUs;
    }

    /**
     * sourceIsReady is the reader's isTrackReady answer for the adjusted position.
     */
    public abstract void doRender(long positionUs, long elapsedUs, boolean sourceIsReady)
        throws PlaybackException2;

    @Override
    public void disable()
        throws PlaybackException2
    {
        // currentStream becomes null, so render, readData and seekTo need another
        // enableTrack first.
        currentStream.disable(currentIndex);
        currentStream = null;
    }

    /**
     * With handledSourceIndices {0,1} and handledSourceTrackIndices {1,0}, track 1 enables track 0
     * of streams[1]. onPositionChanged runs after the reader is enabled.
     */
    @Override
    public void enableTrack(int track, long positionUs, boolean joining)
        throws PlaybackException2
    {
        long adjustedUs = adjustPosition(positionUs);
        // track indexes the supported tracks listed by prepare, not the raw source tracks, so
        // prepare must have returned true first.
        currentStream = streams[handledSourceIndices[track]];
        currentIndex = handledSourceTrackIndices[track];
        currentStream.enable(currentIndex, adjustedUs);
        onPositionChanged(adjustedUs);
    }

    /**
     * Uses the same flat mapping as enableTrack, so it also requires a successful prepare; gives
     * null on RendererException.
     */
    @Override
    public final TrackFormat getFormat(int track)
    {
        try
        {
            return streams[handledSourceIndices[track]].getTrackFormat(handledSourceTrackIndices[track]);
        }
        catch(RendererException e)
        {
            return null;
        }
    }

    /**
     * Reads the enabled reader, so a track must be enabled; gives 0 on RendererException.
     */
    @Override
    public long getBufferedPositionUs()
    {
    	long bufferedPositionUs = 0;
    	try
        { 
            bufferedPositionUs = currentStream.getBufferedPositionUs();
        } catch (RendererException e){}
        return bufferedPositionUs;
    }

    /**
     * The number of supported tracks found by the last successful prepare.
     */
    @Override
    public final int getTrackCount()
    {
        int trackCount = 0;
        try
        {
            trackCount = handledSourceTrackIndices.length;
        } catch (RendererException e) {}
        return trackCount;
    }

    /**
     * Called once per source track during prepare; a DecoderQueryException aborts prepare as a
     * PlaybackException2 before any field is updated.
     */
    public abstract boolean isFormatSupported(TrackFormat streamFormat)
        throws MediaCodecUtil.DecoderQueryException;

    /**
     * Called after a track is enabled and whenever the reader reports a discontinuity.
     */
    public abstract void onPositionChanged(long positionUs)
        throws PlaybackException2;

    /**
     * Reads from the enabled reader's current track; positionUs is passed on without
     * adjustPosition.
     */
    public final int readData(long positionUs, MediaHolder formatHolder, DecoderInputBuffer buffer)
    {
    	int trackIndex = 1;
    	if(Integer.parseInt("0") != 0)
    		positionUs = 0;
    	else
    		trackIndex = currentIndex;
        return currentStream.readData(trackIndex, positionUs, formatHolder, buffer);
    }

    /**
     * Checks every reader, not only the enabled one; the first IOException stops the loop and is
     * wrapped.
     */
    @Override
    public void maybeThrowError()
        throws PlaybackException2
    {
    	try
    	{
            for(int i = 0; i < streams.length; i++)
            {
                streams[i].maybeThrowError();
            }
    	} catch (RendererException e) {
    	} catch (IOException e) {
            throw new PlaybackException2(e);
        }
    }

    /**
     * The &= loop still calls prepare on every reader after one returns false, so each reader
     * advances on every call. While any reader is unready, false is returned and the earlier
     * mapping and duration are kept.
     */
    @Override
    public final boolean prepare(long positionUs)
        throws PlaybackException2
    {
        boolean allPrepared = true;
        for(int i = 0; i < streams.length; i++)
        {
            allPrepared &= streams[i].prepare(positionUs);
        }
        if(!allPrepared)
            return false;
        int totalTrackCount = 0;
        for(int i = 0; i < streams.length; i++)
        {
            totalTrackCount += streams[i].getTrackCount();
        }

        // Parallel arrays sized for every track, then trimmed to the supported count. Sources with
        // 2 and 3 tracks, where only (0,1) and (1,0) pass, give handledSourceIndices {0,1} and
        // handledSourceTrackIndices {1,0}.
        int sourceIndices[] = new int[totalTrackCount];
        int sourceTrackIndices[] = new int[totalTrackCount];
        int count = 0;
        // Starting at 0 means a renderer with no supported tracks, or only -2 durations, reports a
        // duration of 0. Durations 5000000, -2 and 7000000 give 7000000.
        long largestUs = 0L;
        for(int s = 0; s < streams.length; s++)
        {
            SampleSource.SampleSourceReader stream = streams[s];
            int trackCount = stream.getTrackCount();
            for(int t = 0; t < trackCount; t++)
            {
                TrackFormat format = stream.getTrackFormat(t);
                boolean supported;
                try
                {
                    supported = isFormatSupported(format);
                }
                catch(MediaCodecUtil.DecoderQueryException e)
                {
                    throw new PlaybackException2(e);
                }
                if(supported)
                {
                    sourceIndices[count] = s;
                    sourceTrackIndices[count] = t;
                    count++;
                    // A value of -1 makes the result -1, a value of -2 is skipped
                    if(largestUs != -1L)
                    {
                        long trackDurationUs = format.durationUs;
                        if(trackDurationUs == -1L)
                        {
                            largestUs = -1L;
                        } else
                        if(trackDurationUs != -2L)
                        {
                            largestUs = Math.max(largestUs, trackDurationUs);
                        }
                    }
                }
            }
        }

        // Fields are written only after the full pass, so the mapping changes all at once.
        this.durationUs = largestUs;
        handledSourceIndices = Arrays.copyOf(sourceIndices, count);
        handledSourceTrackIndices = Arrays.copyOf(sourceTrackIndices, count);
        return true;
    }

    /**
     * The adjusted position returned by seekInternal is discarded; it is called only so a reported
     * discontinuity reaches onPositionChanged.
     */
    @Override
    public final void seekTo(long positionUs)
        throws PlaybackException2
    {
        long adjusted = adjustPosition(positionUs);
        currentStream.seekToUs(adjusted);
        seekInternal(adjusted);
    }

    @Override
    public void releaseStreams()
        throws PlaybackException2
    {
        try
        {
            // Every stream is released, the enabled one first.
            if(currentStream != null)
            {
                releaseStream(currentStream);
            }
            int i = 0;
            while(i < streams.length) 
            {
                // Skipping the enabled reader here keeps it from being released twice;
                // currentStream itself is not cleared.
                if(streams[i] != currentStream)
                    releaseStream(streams[i]);
                i++;
            }
        } catch (RendererException e) {}
    }

}
