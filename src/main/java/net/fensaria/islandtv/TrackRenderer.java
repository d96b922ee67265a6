package net.fensaria.islandtv;

import java.io.IOException;
import java.util.Arrays;

/**
 * Reads samples from one or more sources and exposes only the tracks its subclass reports as
 * supported.
 */
public abstract class TrackRenderer
    extends Renderer
{

    private final SampleSource.SampleSourceReader[] streams;
    private int[] sampleIndices;
    private SampleSource.SampleSourceReader currentStream;
    private int currentIndex;
    private int[] readableTracks;
    private long bufferedPositionUs;

    public TrackRenderer(SampleSource... aSampleSourceArray)
    {
        // One reader per source, in argument order, so an index into streams is the source's
        // position in the constructor call.
        streams = new SampleSource.SampleSourceReader[aSampleSourceArray.length];
        for(int i = 0; i < aSampleSourceArray.length; i++)
        {
            streams[i] = aSampleSourceArray[i].register();
        }

    }

    // Takes the position reported by the current stream, if it reports one
    private long seekInternal(long aLong)
        throws PlaybackException2
    {
        long l1 = 0L;
        long l2 = currentStream.readDiscontinuity(currentIndex);
        // 0x8000000000000000L is Long.MIN_VALUE and means the stream gave no position;
        // onPositionChanged runs only for a real one.
        if(l2 != 0x8000000000000000L)
        {
            onPositionChanged(l2);
            l1 = l2;
        } else
        {
            l1 = aLong;
        }
        return l1;
    }

    private void releaseStream(SampleSource.SampleSourceReader sampleSourceReader)
        throws PlaybackException2
    {
        try
        {
            sampleSourceReader.release();
            return;
        }
        catch(IOException ioExeception)
        {
            throw new PlaybackException2(ioExeception);
        }
    }

    @Override
    public final void render(long positionUs, long elapsedUs)
        throws PlaybackException2
    {
        long adjustedUs = adjustPosition(positionUs);
        // Readiness is checked at the adjusted position before seekInternal can swap in the
        // stream's own reading position.
        boolean ready = currentStream.isTrackReady(currentIndex, adjustedUs);
        adjustedUs = seekInternal(adjustedUs);
        doRender(adjustedUs, elapsedUs, ready);
    }

    /**
     * Hook for subclasses; every position sent to a stream passes through it first. The default
     * leaves it unchanged.
     */
    public long adjustPosition(long value)
    {
        return value;
    }

    @Override
    public long getBufferedPositionUs()
    {
        return bufferedPositionUs;
    }

    public abstract void doRender(long positionUs, long elapsedUs, boolean sourceIsReady)
        throws PlaybackException2;

    @Override
    public void disable()
        throws PlaybackException2
    {
        // currentStream becomes null, so render, readData and readPosition need another
        // enableTrack first.
        currentStream.disable(currentIndex);
        currentStream = null;
    }

    @Override
    public void enableTrack(int aInt, long value, boolean flag)
        throws PlaybackException2
    {
        long l1 = adjustPosition(value);
        // aInt indexes the supported tracks listed by prepare, not the raw source tracks, so
        // prepare must have returned true first.
        currentStream = streams[readableTracks[aInt]];
        currentIndex = sampleIndices[aInt];
        currentStream.enable(currentIndex, l1);
        onPositionChanged(l1);
    }

    @Override
    public final TrackFormat getFormat(int aInt)
    {
        try
        {
            return streams[readableTracks[aInt]].getTrackFormat(sampleIndices[aInt]);
        }
        catch(RendererException e)
        {
            return null;
        }
    }

    @Override
    public long getReadingPositionUs()
    {
    	long l = 0;
    	try
        { 
            l = currentStream.getBufferedPositionUs();
        } catch (RendererException e){}
        return l;
    }

    @Override
    public final int getTrackCount()
    {
        int i = 0;
        try
        {
            i = sampleIndices.length;
        } catch (RendererException e) {}
        return i;
    }

    public abstract boolean isFormatSupported(TrackFormat streamFormat)
        throws MediaCodecUtil.DecoderQueryException;

    public abstract void onPositionChanged(long aLong)
        throws PlaybackException2;

    public final int readData(long aLong, MediaHolder aStreamHolder, DecoderInputBuffer aSampleHolder)
    {
    	int trackIndex = 1;
    	// Integer.parseInt("0") is always 0, so this always takes the else branch and reads
    	// currentIndex at the given position.
    	if(Integer.parseInt("0") != 0)
    		aLong = 0;
    	else
    		trackIndex = currentIndex;
        return currentStream.readData(trackIndex, aLong, aStreamHolder, aSampleHolder);
    }

    @Override
    public void maybeThrowError()
        throws PlaybackException2
    {
    	try
    	{
            for(int j = 0; j < streams.length; j++)
            {
                streams[j].maybeThrowError();
            }
    	} catch (RendererException e) {
    	} catch (IOException e) {
            throw new PlaybackException2(e);
        }
    }

    @Override
    public final boolean prepare(long aThreshold)
        throws PlaybackException2
    {
        boolean flag = true;
        for(int i = 0; i < streams.length; i++)
        {
            // The &= does not short-circuit, so every stream's prepare runs even after one returns
            // false.
            flag &= streams[i].prepare(aThreshold);
        }
        if(!flag)
            return false;
        int i1 = 0;
        for(int l = 0; l < streams.length; l++)
        {
            i1 += streams[l].getTrackCount();
        }

        // Parallel arrays sized for every track, then trimmed to the supported count. Sources with
        // 2 and 3 tracks, where only (0,1) and (1,0) pass, give readableTracks {0,1} and
        // sampleIndices {1,0}.
        int ai[] = new int[i1];
        int ai1[] = new int[i1];
        int count = 0;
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
                catch(MediaCodecUtil.DecoderQueryException decoderqueryexception)
                {
                    throw new PlaybackException2(decoderqueryexception);
                }
                if(supported)
                {
                    ai[count] = s;
                    ai1[count] = t;
                    count++;
                    // A value of -1 makes the result -1, a value of -2 is skipped
                    if(largestUs != -1L)
                    {
                        long id = format.durationUs;
                        if(id == -1L)
                        {
                            largestUs = -1L;
                        } else
                        if(id != -2L)
                        {
                            largestUs = Math.max(largestUs, id);
                        }
                    }
                }
            }
        }

        this.bufferedPositionUs = largestUs;
        readableTracks = Arrays.copyOf(ai, count);
        sampleIndices = Arrays.copyOf(ai1, count);
        return true;
    }

    @Override
    public final void readPosition(long aLong)
        throws PlaybackException2
    {
        long adjusted = adjustPosition(aLong);
        // The stream seeks first, then seekInternal reports its position; the returned value is
        // not used.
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
                if(streams[i] != currentStream)
                    releaseStream(streams[i]);
                i++;
            }
        } catch (RendererException e) {}
    }

}
