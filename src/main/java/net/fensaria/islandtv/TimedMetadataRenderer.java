/*
 * Renders a metadata track by reading one sample at a time from the SampleSource, parsing it with
 * the MetadataParser, and handing the parsed object to the OutputListener once playback reaches
 * the sample's timestamp. At most one parsed object waits in pendingOutput. While it waits,
 * doRender reads nothing further, so samples are consumed in order and paced by the playback
 * position. Delivery goes through a Handler on the supplied Looper when one is given; otherwise
 * the listener is called directly on the thread running doRender. A position change or disable
 * discards the waiting object.
 */
package net.fensaria.islandtv;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

public final class TimedMetadataRenderer<T> extends TrackRenderer implements Handler.Callback {
    private final DecoderInputBuffer buffer;
    private final Handler handler;
    private final MediaHolder formatHolder;
    private final OutputListener<T> listener;
    /**
     * Object that has been parsed but not yet delivered; null means the next doRender may read
     * another sample.
     */
    private T pendingOutput;
    private final MetadataParser<T> parser;
    /**
     * Timestamp of the sample behind pendingOutput, copied from buffer.timeUs when that sample was
     * read.
     */
    private long outputTimeUs;
    /**
     * Set once readData reports end of stream, cleared only by onPositionChanged, and returned by
     * isEnded.
     */
    private boolean endOfStream;

    public interface OutputListener<T> {
        void onOutput(T output);
    }

    public TimedMetadataRenderer(SampleSource sampleSource, MetadataParser<T> metadataParser, OutputListener<T> outputListener, Looper looper) {
        super(sampleSource);
        this.parser = Assertions.checkNotNull(metadataParser);
        this.listener = Assertions.checkNotNull(outputListener);
        // Without a Looper there is no Handler, and dispatch then calls the listener
        // synchronously.
        this.handler = looper == null ? null : new Handler(looper, this);
        this.formatHolder = new MediaHolder();
        this.buffer = new DecoderInputBuffer(DecoderInputBuffer.BUFFER_REPLACEMENT_MODE_NORMAL);
    }

    @Override
    public boolean isReady() {
        // Reports ready at all times, whatever has or has not been read.
        return true;
    }

    @Override
    public boolean isFormatSupported(TrackFormat format) {
        try {
            return this.parser.isSupported(format.mimeType);
        } catch (RenderFailure unused) {
            return false;
        }
    }

    @Override
    public void onPositionChanged(long positionUs) {
        try {
            // Clearing both fields after a jump drops any object parsed for the old position and
            // lets doRender read again from the new one.
            this.pendingOutput = null;
            this.endOfStream = false;
        } catch (RenderFailure unused) {
        }
    }

    @Override
    public long getBufferedPositionUs() {
        return -3L;
    }

    @Override
    public void doRender(long positionUs, long elapsedUs, boolean sourceIsReady) throws PlaybackException2 {
        // Reads only when nothing is waiting, so a parsed object whose time has not yet come holds
        // back all further reads.
        if (!this.endOfStream && this.pendingOutput == null) {
            DecoderInputBuffer decoderInputBuffer = this.buffer;
            long j3;
            TimedMetadataRenderer<T> timedMetadataRenderer;
            if (Integer.parseInt("0") != 0) {
                j3 = 0L;
                timedMetadataRenderer = null;
            } else {
                decoderInputBuffer.clear();
                timedMetadataRenderer = this;
                j3 = positionUs;
            }
            // The code treats -3 as a sample filled into buffer and -1 as end of stream; any other
            // result leaves the state unchanged, and the read is tried again on the next call.
            int result = timedMetadataRenderer.readData(j3, this.formatHolder, this.buffer);
            if (result == -3) {
                this.outputTimeUs = this.buffer.timeUs;
                try {
                    int i2;
                    DecoderInputBuffer decoderInputBuffer2;
                    MetadataParser<T> metadataParser;
                    if (Integer.parseInt("0") != 0) {
                        i2 = 5;
                        decoderInputBuffer2 = null;
                        metadataParser = null;
                    } else {
                        metadataParser = this.parser;
                        decoderInputBuffer2 = this.buffer;
                        i2 = 2;
                    }
                    byte[] array;
                    TimedMetadataRenderer<T> timedMetadataRenderer2;
                    if (i2 != 0) {
                        array = decoderInputBuffer2.data.array();
                        timedMetadataRenderer2 = this;
                    } else {
                        timedMetadataRenderer2 = null;
                        array = null;
                    }
                    // The parser gets the buffer's whole backing array plus buffer.size, the count
                    // of valid bytes, so it has to stop at that length rather than at the end of
                    // the array.
                    this.pendingOutput = metadataParser.parse(array, timedMetadataRenderer2.buffer.size);
                } catch (IOException e) {
                    // A parse IOException is wrapped so that it surfaces from doRender as a
                    // PlaybackException2.
                    throw new PlaybackException2(e);
                }
            } else if (result == -1) {
                this.endOfStream = true;
            }
        }
        // Delivery waits until playback reaches the sample time; for example, a sample at
        // 5,000,000 us read at 4,900,000 us stays pending until a call arrives with positionUs of
        // at least 5,000,000.
        if (this.pendingOutput != null && this.outputTimeUs <= positionUs) {
            dispatch(this.pendingOutput);
            this.pendingOutput = null;
        }
    }

    @Override
    public void disable() throws PlaybackException2 {
        try {
            this.pendingOutput = null;
            super.disable();
        } catch (RenderFailure unused) {
        }
    }

    @Override
    public boolean isEnded() {
        return this.endOfStream;
    }

    @Override
    public boolean handleMessage(Message message) {
        try {
            // Only what == 0, the value that dispatch sends, is handled; other messages return
            // false so they can be handled elsewhere.
            if (message.what != 0) {
                return false;
            }
            deliver((T) message.obj);
            return true;
        } catch (RenderFailure unused) {
            return false;
        }
    }

    private void dispatch(T output) {
        if (this.handler != null) {
            this.handler.obtainMessage(0, output).sendToTarget();
        } else {
            deliver(output);
        }
    }

    private void deliver(T output) {
        try {
            this.listener.onOutput(output);
        } catch (RenderFailure unused) {
        }
    }
}
