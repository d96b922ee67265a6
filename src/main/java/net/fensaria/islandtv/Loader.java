/*
 * Wraps a single-thread executor. startLoading must be called on a thread with a Looper while
 * nothing else is loading. A LoadTask runs the loadable on the executor, then, acting as a Handler
 * on the caller's looper, sends back one message. handleMessage clears currentTask and calls the
 * callback there: cancel beats completion, and completion beats error.
 */
package net.fensaria.islandtv;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs one {@link Loadable} at a time on its own thread and reports the outcome to a
 * {@link LoaderCallback} on the looper of the thread that started the load.
 */
public final class Loader {

  /** Work that loads on the loader's thread and can be canceled from another. */
  public interface Loadable {

    void cancelLoad();

    boolean isLoadCanceled();

    void load() throws IOException, InterruptedException;
  }

  public interface LoaderCallback {

    void onLoadCompleted(Loadable loadable);

    void onLoadCanceled(Loadable loadable);

    void onLoadError(Loadable loadable, IOException e);
  }

  private static final int MSG_END = 0;
  private static final int MSG_ERROR = 1;

  private final ExecutorService executor;
  private LoadTask currentTask;

  public Loader(final String threadName) {
    // Each Loader gets its own thread with the given name.
    executor = Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, threadName));
  }

  public boolean isLoading() {
    return currentTask != null;
  }

  public void startLoading(Loadable loadable, LoaderCallback callback) {
    Looper looper = Looper.myLooper();
    // Needs a looper to post results back, and allows one task at a time.
    Assertions.checkState(looper != null && !isLoading());
    currentTask = new LoadTask(looper, loadable, callback);
    executor.submit(currentTask);
  }

  /**
   * Cancels any running task, then shuts down the executor. Submits after this are rejected, so
   * the Loader can't be reused.
   */
  public void release() {
    if (currentTask != null) {
      currentTask.cancel();
    }
    executor.shutdown();
  }

  /**
   * Runnable on the loader's thread, and a Handler bound to the starting thread's looper, so its
   * callbacks land there.
   */
  private final class LoadTask extends Handler implements Runnable {

    private final Loadable loadable;
    private final LoaderCallback callback;
    /**
     * Volatile so cancel, called from another thread, sees the thread that is currently running
     * the load.
     */
    private volatile Thread executorThread;

    LoadTask(Looper looper, Loadable loadable, LoaderCallback callback) {
      super(looper);
      this.loadable = loadable;
      this.callback = callback;
    }

    /**
     * Sets the loadable's canceled flag first, then interrupts any blocking work in progress.
     */
    void cancel() {
      loadable.cancelLoad();
      Thread thread = executorThread;
      if (thread != null) {
        thread.interrupt();
      }
    }

    @Override
    public void run() {
      executorThread = Thread.currentThread();
      try {
        // A task canceled before it starts skips load but still reports, so the callback always
        // gets exactly one message.
        if (!loadable.isLoadCanceled()) {
          loadable.load();
        }
        sendEmptyMessage(MSG_END);
      } catch (IOException e) {
        obtainMessage(MSG_ERROR, e).sendToTarget();
      } catch (InterruptedException e) {
        // An interrupt is only expected after cancel.
        Assertions.checkState(loadable.isLoadCanceled());
        sendEmptyMessage(MSG_END);
      } catch (RuntimeException e) {
        // Runtime failures are wrapped so the callback only ever receives an IOException.
        obtainMessage(MSG_ERROR, new IOException(e)).sendToTarget();
      } finally {
        executorThread = null;
      }
    }

    @Override
    public void handleMessage(Message msg) {
      // Cleared before the callback, so the callback may start the next load.
      currentTask = null;
      if (loadable.isLoadCanceled()) {
        callback.onLoadCanceled(loadable);
      } else if (msg.what == MSG_END) {
        callback.onLoadCompleted(loadable);
      } else {
        callback.onLoadError(loadable, (IOException) msg.obj);
      }
    }
  }
}
