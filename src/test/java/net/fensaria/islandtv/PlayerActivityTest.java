package net.fensaria.islandtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/** The video player, started with the intent TaskManager.launchPlayer builds, over a stream from 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

  private static final long DURATION_US = 30_000_000L;

  private LocalServer server;
  private String url;
  private ActivityController<PlayerActivity> controller;
  private PlayerActivity activity;

  @Before
  public void setUp() throws Exception {
    server = new LocalServer("application/vnd.apple.mpegurl", new byte[2048]);
    url = server.url("/clip/stream.m3u8");
    // The stream's tracks as the host's MediaExtractor would list them; their MediaFormat keys are
    // the platform's, which the code reads through hidden (blank) names.
    MediaFormat video = MediaFormat.createVideoFormat("video/avc", 640, 360);
    video.setLong(MediaFormat.KEY_DURATION, DURATION_US);
    ShadowMediaExtractor.addTrack(DataSource.toDataSource(url), video, new byte[4096]);
  }

  @After
  public void tearDown() {
    if (controller != null) {
      controller.pause().stop().destroy();
    }
    PlayerActivity.releasePlayer();
    server.close();
    ShadowMediaExtractor.reset();
  }

  /** The intent TaskManager.launchPlayer builds: data = the (proxied) URL, extras under its hidden keys. */
  private Intent launchIntent() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
    intent.setData(Uri.parse(url));
    intent.putExtra(StringDecoder.split(5, ""), "");
    intent.putExtra(StringCipher.regionMatches("", 47), 2);
    intent.putExtra(StringDecoder.split(11, ""), "");
    intent.putExtra(StringCipher.regionMatches("", 4), false);
    return intent;
  }

  private void start() throws InterruptedException {
    controller = Robolectric.buildActivity(PlayerActivity.class, launchIntent()).setup();
    activity = controller.get();
    waitFor(() -> PlayerActivity.getPlaybackController().getPlaybackState() != Player.STATE_PREPARING);
  }

  /** Runs the main and playback loopers for ms of the fake clock, in the player's 10 ms steps. */
  private static void play(long ms) {
    for (long t = 0; t < ms; t += 10) {
      ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
      idleAll();
    }
  }

  private static void idleAll() {
    for (Looper looper : ShadowLooper.getAllLoopers()) {
      if (looper != Looper.getMainLooper()) {
        shadowOf(looper).idle();
      }
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
      Thread.sleep(10);
      play(10);
    }
    assertTrue("condition not reached", condition.getAsBoolean());
  }

  /** What PlaybackSourceImpl hands the player once the tracks have formats: a video track from the server. */
  private void giveTracks() throws InterruptedException {
    StreamPlayer player = PlayerActivity.getPlaybackController();
    TrackFormat format = new TrackFormat(null, "video/avc", 800000, -1, DURATION_US, 640, 360, 0, 1f, -1, -1, null,
        Long.MAX_VALUE, null, false, -1, -1, -1, -1);
    NetworkStreamSource http = new NetworkStreamSource("test", null, null, 8000, 8000, false);
    Renderer[] renderers = new Renderer[StreamPlayer.RENDERER_COUNT];
    renderers[0] = new DrmSessionHolder(new UriSampleSource(Uri.parse(url), http, format), true,
        player.getMainHandler(), player, player);
    player.setRenderers(renderers, null);
    waitFor(() -> player.getPlaybackState() == Player.STATE_READY);
  }

  @Test
  public void playsToTheEnd() throws Exception {
    start();
    StreamPlayer player = PlayerActivity.getPlaybackController();
    // The hidden MediaFormat keys leave the extractor's track without a MIME type: no renderer takes it,
    // so the stream ends at once.
    assertEquals(Player.STATE_ENDED, player.getPlaybackState());

    giveTracks();
    assertEquals(View.INVISIBLE, PlayerActivity.getProgressBar(activity).getVisibility());
    // The first end paused the player: play starts it again.
    PlayerActivity.getPlayPauseButton(activity).performClick();
    long start = player.getCurrentPosition();
    long startClock = SystemClock.elapsedRealtime();
    play(2000);
    long moved = player.getCurrentPosition() - start;
    long elapsed = SystemClock.elapsedRealtime() - startClock;
    assertTrue("moved " + moved + " in " + elapsed, elapsed >= 2000 && Math.abs(moved - elapsed) <= 20);
    // The labels' time formats are hidden (blank), so they show nothing; the seek bar follows the position.
    assertEquals("", PlayerActivity.getCurrentPositionText(activity).getText().toString());
    Thread.sleep(600);
    idleAll();
    assertEquals(player.getCurrentPosition(), PlayerActivity.getSeekBar(activity).getProgress());

    PlayerActivity.getPlayPauseButton(activity).performClick();
    assertEquals(false, player.isPlaying());
    assertEquals(PlayerActivity.getPlayDrawable(activity), PlayerActivity.getPlayPauseButton(activity).getBackground());
    PlayerActivity.getPlayPauseButton(activity).performClick();
    assertTrue(player.isPlaying());
    assertEquals(PlayerActivity.getPauseDrawable(activity), PlayerActivity.getPlayPauseButton(activity).getBackground());

    player.seekTo(29_000);
    play(1500);
    // Ended: the activity pauses and goes back to the start (continuous play is off).
    assertEquals(false, player.isPlaying());
    assertTrue(player.getCurrentPosition() < 100);
    Screens.show(activity, "player");
  }
}
