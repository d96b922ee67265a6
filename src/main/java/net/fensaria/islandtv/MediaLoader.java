/*
 * Downloads the whole URL on a new thread, counting bytes, then derives a bitrate estimate from
 * bytes and elapsed time. Results go through post to a handler on the constructing thread's
 * looper, or the main looper if that thread has none. cancel stops the read loop and suppresses
 * any callback not yet delivered.
 */
package net.fensaria.islandtv;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Loads the media's URL on a thread of its own before the renderers are built, and measures the
 * transfer as the player's bandwidth meter. Its result comes back on the thread that made it.
 */
public final class MediaLoader implements Runnable, BandwidthMeter {

  /** The media could not be loaded. */
  public static final class LoadException extends IOException {
    public LoadException(Throwable cause) {
      super(cause);
    }
  }

  public interface Callback {
    void onLoaded(MediaLoader loader);

    void onLoadError(LoadException error);
  }

  private final String url;
  private final String userAgent;
  private final Callback callback;
  private final BandwidthMeter.Callback bandwidthListener;
  private final Handler handler;
  /**
   * Volatile because the loader thread and the posting thread read flags that other threads set.
   */
  private volatile boolean canceled;
  /**
   * Stays -1 until a load completes.
   */
  private volatile long bitrateEstimate = -1;

  public MediaLoader(String url, String userAgent, Callback callback, BandwidthMeter.Callback bandwidthListener) {
    this.url = url;
    this.userAgent = userAgent;
    this.callback = callback;
    this.bandwidthListener = bandwidthListener;
    this.handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
  }

  public void start() {
    new Thread(this, "MediaLoader").start();
  }

  /**
   * Takes effect both in the read loop and at delivery time in post.
   */
  public void cancel() {
    canceled = true;
  }

  @Override
  public long getBitrateEstimate() {
    return bitrateEstimate;
  }

  @Override
  public void run() {
    long startNs = System.nanoTime();
    long bytes = 0;
    try {
      URLConnection connection = new URL(url).openConnection();
      connection.setRequestProperty("User-Agent", userAgent);
      // HTTP status 400 or above is treated as an I/O failure and reported through onLoadError.
      if (connection instanceof HttpURLConnection && ((HttpURLConnection) connection).getResponseCode() >= 400) {
        throw new IOException("HTTP " + ((HttpURLConnection) connection).getResponseCode());
      }
      try (InputStream in = connection.getInputStream()) {
        byte[] buffer = new byte[4096];
        // Stops at end of stream or once canceled; a canceled load still reaches the estimate, but
        // its callbacks are dropped.
        for (int read; (read = in.read(buffer)) != -1 && !canceled; ) {
          bytes += read;
        }
      }
    } catch (IOException | RuntimeException e) {
      final LoadException error = new LoadException(e);
      post(new Runnable() {
        @Override
        public void run() {
          callback.onLoadError(error);
        }
      });
      return;
    }
    // At least 1 ms, so the division below never divides by zero.
    final long elapsedMs = Math.max(1, (System.nanoTime() - startNs) / 1000000);
    final long transferred = bytes;
    // Bits per second: 500,000 bytes over 2,000 ms gives 500,000 × 8000 / 2000 = 2,000,000.
    bitrateEstimate = transferred * 8000 / elapsedMs;
    post(new Runnable() {
      @Override
      public void run() {
        if (bandwidthListener != null) {
          bandwidthListener.onBandwidthSample((int) elapsedMs, transferred, bitrateEstimate);
        }
        callback.onLoaded(MediaLoader.this);
      }
    });
  }

  /**
   * Checks canceled when the runnable runs on the handler, not when it is posted.
   */
  private void post(final Runnable result) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (!canceled) {
          result.run();
        }
      }
    });
  }
}
