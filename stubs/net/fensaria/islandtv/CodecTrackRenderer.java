/*
 * Posts listener events on eventHandler with fixed values where a decoder would supply them: a
 * zero setup time for decoder initialization and null for the first rendered frame.
 */
package net.fensaria.islandtv;

import android.os.Handler;
import android.os.SystemClock;

/**
 * Stand-in for the codec renderer, a device that would decode and draw the picture or play the sound:
 * it takes its video or audio track's samples in time order, each when the playback position reaches
 * it, and counts them in codecCounters; it draws and plays nothing.
 */
public class CodecTrackRenderer extends TrackRenderer {

  /** The codec counters, as CodecCounters.describe prints them. */
  public final CodecCounters codecCounters = new CodecCounters();

  private final boolean video;
  private final Handler eventHandler;
  private final CodecRendererListener.Callback listener;
  private final VideoRendererListener.Callback videoListener;
  private final MediaHolder formatHolder = new MediaHolder();
  private final DecoderInputBuffer sample = new DecoderInputBuffer(1);
  private TrackFormat format;
  private boolean sourceIsReady;
  private boolean sampleHeld;
  private boolean inputEnded;
  private boolean outputEnded;
  private boolean firstSampleRendered;

  public CodecTrackRenderer(SampleSource source, boolean video, Handler eventHandler, CodecRendererListener.Callback listener,
      VideoRendererListener.Callback videoListener) {
    super(source);
    this.video = video;
    this.eventHandler = eventHandler;
    this.listener = listener;
    this.videoListener = videoListener;
  }

  @Override
  public boolean isFormatSupported(TrackFormat trackFormat) {
    return video ? MimeTypeUtil.isVideo(trackFormat.mimeType) : MimeTypeUtil.isAudio(trackFormat.mimeType);
  }

  @Override
  public void onPositionChanged(long positionUs) {
    sourceIsReady = false;
    sampleHeld = false;
    inputEnded = false;
    outputEnded = false;
  }

  @Override
  public void doRender(long positionUs, long elapsedUs, boolean sourceIsReady) throws PlaybackException2 {
    this.sourceIsReady = sourceIsReady;
    while (!outputEnded) {
      if (!sampleHeld && !inputEnded) {
        sample.clear();
        sample.ensureSpaceForWrite(format != null && format.maxInputSize > 0 ? format.maxInputSize : 4096);
        int result = readData(positionUs, formatHolder, sample);
        if (result == -4) {
          onFormat(formatHolder.trackFormat);
          continue;
        } else if (result == -1) {
          inputEnded = true;
        } else if (result == -3) {
          sampleHeld = true;
          codecCounters.inputBufferCount++;
        } else {
          return;
        }
      }
      if (sampleHeld) {
        if (sample.timeUs > positionUs) {
          return;
        }
        sampleHeld = false;
        codecCounters.renderedOutputBufferCount++;
        if (!firstSampleRendered && video) {
          firstSampleRendered = true;
          eventHandler.post(new Runnable() {
            @Override
            public void run() {
              videoListener.onRenderedFirstFrame(null);
            }
          });
        }
      } else {
        // The last sample lasts to the end of the track's duration, where that is known.
        outputEnded = inputEnded && (format == null || format.durationUs == -1 || positionUs >= format.durationUs);
        return;
      }
    }
  }

  private void onFormat(final TrackFormat newFormat) {
    if (format == null) {
      codecCounters.codecInitCount++;
      final long initializedMs = SystemClock.elapsedRealtime();
      eventHandler.post(new Runnable() {
        @Override
        public void run() {
          listener.onDecoderInitialized(newFormat.mimeType, initializedMs, 0);
        }
      });
    }
    codecCounters.outputFormatChangedCount++;
    format = newFormat;
    if (video) {
      eventHandler.post(new Runnable() {
        @Override
        public void run() {
          videoListener.onVideoSizeChanged(newFormat.width, newFormat.height, newFormat.rotationDegrees,
              newFormat.pixelWidthHeightRatio);
        }
      });
    }
  }

  @Override
  public boolean isReady() {
    return format != null && (sourceIsReady || sampleHeld);
  }

  @Override
  public boolean isEnded() {
    return outputEnded;
  }

  @Override
  public void disable() throws PlaybackException2 {
    format = null;
    codecCounters.codecReleaseCount++;
    super.disable();
  }

  /** The decoder for a format could not be set up: none, none secure, or it failed to start. */
  public static class DecoderInitException extends Exception {
    public final String mimeType;
    public final boolean secureDecoderRequired;
    public final String decoderName;

    public DecoderInitException(TrackFormat format, Throwable cause, boolean secureDecoderRequired,
        String decoderName) {
      super(cause);
      this.mimeType = format.mimeType;
      this.secureDecoderRequired = secureDecoderRequired;
      this.decoderName = decoderName;
    }
  }
}
