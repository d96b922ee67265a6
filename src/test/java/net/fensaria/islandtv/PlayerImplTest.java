/*
 * Drives a player from createWithBuffers against one scripted single-track renderer, stepping the
 * clock and loopers by hand in 10 ms steps. The first test expects the state to change from
 * buffering to ready once the loaded position is one buffer length past the play position, and
 * after a rebuffer only once it is the longer length past it. The second expects a render failure
 * to reach the listener once and leave the player idle, with the renderer disabled and its streams
 * released. The renderer's fields are the test's only controls, set between runs.
 */
package net.fensaria.islandtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The engine core's rules: buffering by its buffer lengths, and a renderer's error. */
@RunWith(RobolectricTestRunner.class)
public class PlayerImplTest {

  /** Test input: one track of 60 s, as ready and as far loaded as the test says. */
  private static final class ScriptedRenderer extends Renderer {
    /**
     * isReady returns this; the first test clears it to force a rebuffer mid-playback.
     */
    volatile boolean ready = true;
    /**
     * Returned as the buffered position, in microseconds; the tests set it from a position in
     * milliseconds times 1000.
     */
    volatile long loadedUs;
    /**
     * When set, every later render call throws it.
     */
    volatile PlaybackException2 failure;
    boolean enabled;
    boolean released;

    @Override
    public boolean prepare(long positionUs) {
      return true;
    }

    @Override
    public int getTrackCount() {
      return 1;
    }

    @Override
    public TrackFormat getFormat(int track) {
      // 60_000_000 µs is 60 s, the same as getDurationUs, which the first test reads back as
      // 60_000 ms.
      return TrackFormat.create(null, "video/avc", -1, 60_000_000L, null);
    }

    @Override
    public void enableTrack(int track, long positionUs, boolean joining) {
      enabled = true;
    }

    @Override
    public void render(long positionUs, long elapsedRealtimeUs) throws PlaybackException2 {
      if (failure != null) {
        throw failure;
      }
    }

    @Override
    public void seekTo(long positionUs) {
    }

    @Override
    public void disable() {
      enabled = false;
    }

    @Override
    public void releaseStreams() {
      released = true;
    }

    @Override
    public void maybeThrowError() {
    }

    @Override
    public boolean isReady() {
      return ready;
    }

    @Override
    public boolean isEnded() {
      return false;
    }

    @Override
    public long getDurationUs() {
      return 60_000_000L;
    }

    @Override
    public long getBufferedPositionUs() {
      return loadedUs;
    }
  }

  /**
   * Filled by the listener below; the error test expects exactly one entry.
   */
  private final List<Exception> errors = new ArrayList<>();
  private final Player.EventListener listener = new Player.EventListener() {
    @Override
    public void onPlayerError(PlaybackException2 error) {
      errors.add(error);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
    }

    @Override
    public void onSeekComplete() {
    }
  };

  /**
   * Each 10 ms step advances the main looper clock by 10 ms, then drains the playback looper and
   * the main looper. So 50 ms is five steps, and the loop runs whole steps: a length that isn't a
   * multiple of 10 is rounded up.
   */
  private static void run(Player player, long ms) {
    for (long t = 0; t < ms; t += 10) {
      ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
      shadowOf(player.getPlaybackLooper()).idle();
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  @Test
  public void startsAfterTheMinBufferAndAfterARebufferWaitsForTheLongerOne() {
    // The test treats 1000 ms as the buffer needed to start and 5000 ms as the buffer needed after
    // a rebuffer.
    Player player = Player.PlayerFactory.createWithBuffers(1, 1000, 5000);
    ScriptedRenderer renderer = new ScriptedRenderer();
    player.prepare(renderer);
    player.setPlayWhenReady(true);
    // Nothing is loaded yet, so the player must stay buffering.
    run(player, 50);
    assertEquals(Player.STATE_BUFFERING, player.getPlaybackState());
    // 1_000_000 µs is 1000 ms, exactly the start buffer, which is enough for ready.
    renderer.loadedUs = 1_000_000L;
    run(player, 50);
    assertEquals(Player.STATE_READY, player.getPlaybackState());
    assertEquals(60_000, player.getDuration());

    // Plays for 1 s so the position is past zero before the rebuffer.
    run(player, 1000);
    renderer.ready = false;
    run(player, 50);
    assertEquals(Player.STATE_BUFFERING, player.getPlaybackState());
    long position = player.getCurrentPosition();
    renderer.ready = true;
    // 2000 ms past the position would satisfy the start buffer but not the 5000 ms rebuffer
    // length, so the state must stay buffering and the position frozen.
    renderer.loadedUs = (position + 2000) * 1000;
    run(player, 50);
    assertEquals(Player.STATE_BUFFERING, player.getPlaybackState());
    assertEquals(position, player.getCurrentPosition());
    // Now 5000 ms past the position, the rebuffer length, so playback resumes and the position
    // moves.
    renderer.loadedUs = (position + 5000) * 1000;
    run(player, 50);
    assertEquals(Player.STATE_READY, player.getPlaybackState());
    assertTrue(player.getCurrentPosition() > position);
    player.release();
  }

  @Test
  public void aRendererErrorReachesTheListenersAndStopsThePlayer() {
    // With both buffer lengths zero, the player reaches ready as soon as the renderer does,
    // without setPlayWhenReady.
    Player player = Player.PlayerFactory.createWithBuffers(1, 0, 0);
    player.addListener(listener);
    ScriptedRenderer renderer = new ScriptedRenderer();
    player.prepare(renderer);
    run(player, 50);
    assertEquals(Player.STATE_READY, player.getPlaybackState());
    renderer.failure = new PlaybackException2("broken");
    // 110 steps with the failure set; the listener must still see a single error.
    run(player, 1100);
    assertEquals(1, errors.size());
    assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    // Stopping after the error must both disable the renderer and release its streams.
    assertTrue(!renderer.enabled && renderer.released);
    player.release();
  }
}
