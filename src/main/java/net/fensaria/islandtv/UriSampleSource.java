/*
 * Serves the entire content at a URI as a single sample on one track. enable starts a background
 * load through the Loader. load reads the data source into a doubling buffer, and onLoadCompleted
 * marks the data ready. readData then returns the format, then the one sample, then end of stream.
 * Failed loads are retried after a delay that grows with the failure count, and maybeThrowError
 * reports the error only once failures exceed the retry minimum. prepare must run before enable or
 * isTrackReady, because maybeStartLoading dereferences the loader it creates.
 */
package net.fensaria.islandtv;

import android.media.MediaExtractor;
import android.net.Uri;
import android.os.SystemClock;

import java.io.IOException;
import java.util.Arrays;

/**
 * A {@link SampleSource} that loads data at a given {@link Uri} as a single sample.
 */
public final class UriSampleSource implements SampleSource, SampleSource.SampleSourceReader,
    Loader.Loadable, Loader.LoaderCallback {

  /**
   * The default minimum number of times to retry loading in the case of a load error, before
   * propagating the error.
   */
  public static final int DEFAULT_MIN_RETRY_COUNT = 3;

  /**
   * readData moves through these states in order. seekToUs moves the end state back to sending the
   * sample, so the one sample can be delivered again.
   */
  private static final int STATE_SEND_FORMAT = 0;
  private static final int STATE_SEND_SAMPLE = 1;
  private static final int STATE_END_OF_STREAM = 2;

  private final StreamDataSource dataSource;
  private final Uri uri;
  private final TrackFormat format;
  private final int minLoadableRetryCount;

  private int state;
  /**
   * Long.MIN_VALUE means no pending discontinuity.
   */
  private long seekPositionUs;
  private Loader loader;
  private IOException loadError;
  private int errorCount;
  /**
   * Time of the most recent load failure, measured against the retry delay.
   */
  private long errorTimeMs;
  private boolean loadingFinished;

  private byte[] sampleBuffer;
  private int bytesWritten;

  public UriSampleSource(Uri uri, StreamDataSource dataSource, TrackFormat format) {
    this(uri, dataSource, format, DEFAULT_MIN_RETRY_COUNT);
  }

  public UriSampleSource(Uri uri, StreamDataSource dataSource, TrackFormat format,
      int minLoadableRetryCount) {
    this.uri = uri;
    this.dataSource = dataSource;
    this.format = format;
    this.minLoadableRetryCount = minLoadableRetryCount;
    // The buffer starts at one byte and load doubles it each time it fills (1, 2, 4, 8 and so on);
    // bytesWritten holds how much of it is valid.
    this.sampleBuffer = new byte[1];
  }

  @Override
  public SampleSource.SampleSourceReader register() {
    return this;
  }

  @Override
  public int getTrackCount() {
    return 1;
  }

  @Override
  public TrackFormat getTrackFormat(int track) {
    return format;
  }

  @Override
  public void maybeThrowError() throws IOException {
    // With the default of 3, the error surfaces only at the fourth failure in a row (errorCount 4
    // > 3). A completed load or enable resets the count.
    if (loadError != null && errorCount > minLoadableRetryCount) {
      throw loadError;
    }
  }

  @Override
  public long getBufferedPositionUs() {
    return loadingFinished ? -3 : 0;
  }

  @Override
  public void seekToUs(long positionUs) {
    // A seek before the sample is sent is ignored. After the sample is sent, the sample is queued
    // again and the seek position becomes the pending discontinuity.
    if (state == STATE_END_OF_STREAM) {
      seekPositionUs = positionUs;
      state = STATE_SEND_SAMPLE;
    }
  }

  @Override
  public void enable(int track, long positionUs) {
    // loadingFinished is left as it is, so re-enabling after a completed load serves the buffered
    // sample without loading again.
    state = STATE_SEND_FORMAT;
    seekPositionUs = Long.MIN_VALUE;
    clearError();
    maybeStartLoading();
  }

  @Override
  public void disable(int track) {
    // The end state also stops maybeStartLoading from starting new loads.
    state = STATE_END_OF_STREAM;
  }

  @Override
  public void release() {
    if (loader != null) {
      loader.release();
      loader = null;
    }
  }

  @Override
  public boolean isTrackReady(int track, long positionUs) {
    // Each poll retries a failed load once the retry delay has passed.
    maybeStartLoading();
    return loadingFinished;
  }

  public boolean canReadDiscontinuity() {
    return false;
  }

  /**
   * Returns the pending seek position and clears it.
   */
  @Override
  public long readDiscontinuity(int track) {
    long positionUs = seekPositionUs;
    seekPositionUs = Long.MIN_VALUE;
    return positionUs;
  }

  @Override
  public int readData(int track, long positionUs, MediaHolder mediaHolder,
      DecoderInputBuffer buffer) {
    if (state == STATE_END_OF_STREAM) {
      // End of stream.
      return -1;
    } else if (state == STATE_SEND_FORMAT) {
      mediaHolder.trackFormat = format;
      state = STATE_SEND_SAMPLE;
      // Format read.
      return -4;
    }

    Assertions.checkState(state == STATE_SEND_SAMPLE);
    // Until loading completes, callers keep getting the "nothing read" result.
    if (loadingFinished) {
      // The whole content goes out as one sync sample at time 0. After that, further reads report
      // end of stream until a seek.
      buffer.timeUs = 0;
      buffer.size = bytesWritten;
      buffer.flags = MediaExtractor.SAMPLE_FLAG_SYNC;
      // Capacity is ensured before the put so that the full bytesWritten fits.
      buffer.ensureSpaceForWrite(buffer.size);
      buffer.data.put(sampleBuffer, 0, bytesWritten);
      state = STATE_END_OF_STREAM;
      // Sample read.
      return -3;
    } else {
      // Nothing read yet.
      return -2;
    }
  }

  @Override
  public void onLoadCanceled(Loader.Loadable loadable) {
  }

  @Override
  public void onLoadCompleted(Loader.Loadable loadable) {
    // Runs when load returned without throwing, so sampleBuffer and bytesWritten are final.
    loadingFinished = true;
    clearError();
  }

  @Override
  public void onLoadError(Loader.Loadable loadable, IOException e) {
    loadError = e;
    errorCount++;
    errorTimeMs = SystemClock.elapsedRealtime();
    // This retries immediately only when the backoff delay is zero. Otherwise maybeStartLoading
    // returns early, and a later isTrackReady call retries.
    maybeStartLoading();
  }

  @Override
  public boolean prepare(long positionUs) {
    if (loader == null) {
      // The loader is created only once, named from a looked-up prefix plus the MIME type. prepare
      // always reports ready.
      loader = new Loader(StringLookup.regionMatches("Hjgcm{0", 4) + format.mimeType);
    }
    return true;
  }

  private void maybeStartLoading() {
    // A finished, disabled or in-progress load needs no new start.
    if (loadingFinished || state == STATE_END_OF_STREAM || loader.isLoading()) {
      return;
    }

    if (loadError != null) {
      long elapsedMillis = SystemClock.elapsedRealtime();
      // With getRetryDelayMs, the 1st failure retries at once, the 3rd waits 2000 ms, and from the
      // 6th on the wait stays at 5000 ms.
      if (elapsedMillis - errorTimeMs < getRetryDelayMs(errorCount)) {
        return;
      }
      // Only the error is cleared. errorCount is kept, so the delay keeps growing and
      // maybeThrowError still sees the count.
      loadError = null;
    }
    loader.startLoading(this, this);
  }

  @Override
  public void cancelLoad() {
  }

  @Override
  public boolean isLoadCanceled() {
    return false;
  }

  @Override
  public void load() throws IOException, InterruptedException {
    // Resetting the count makes a retried load overwrite from the start, while the already grown
    // buffer is reused.
    bytesWritten = 0;
    try {
      dataSource.open(new DataSpec(uri));
      int length;
      // A read result of -1 marks the end of the input.
      while ((length = dataSource.read(sampleBuffer, bytesWritten,
          sampleBuffer.length - bytesWritten)) != -1) {
        bytesWritten += length;
        // Doubling as soon as the buffer is full means the next read always has room for at least
        // one byte.
        if (bytesWritten == sampleBuffer.length) {
          sampleBuffer = Arrays.copyOf(sampleBuffer, sampleBuffer.length * 2);
        }
      }
    } finally {
      // The source is closed in the finally block, so it closes even when open or read throws.
      dataSource.close();
    }
  }

  private long getRetryDelayMs(long errorCount) {
    // The delay rises by 1000 ms per failure after the first and is capped at 5000 ms.
    return Math.min((errorCount - 1) * 1000, 5000);
  }

  private void clearError() {
    // Resetting the count restarts the retry delay at zero and the maybeThrowError threshold at
    // its start.
    loadError = null;
    errorCount = 0;
  }

}
