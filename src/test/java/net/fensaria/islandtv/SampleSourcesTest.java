/*
 * Exercises the sample sources, the loader and the timed metadata renderer. Loads finish on the
 * loader's thread and their results reach the main looper, so the tests sleep and idle that
 * looper, until a condition holds (idleUntil) or for a fixed time (settle). As these tests read
 * readData's codes, -4 means a format was read, -3 a sample, -2 nothing, and -1 the end after the
 * last sample. The retry test also steps the main looper's clock to check that a retry waits out
 * its backoff to the millisecond.
 */
package net.fensaria.islandtv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/**
 * The extractor shadow is reset after each test, so a track added in one test is not seen by
 * another.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleSourcesTest {

    /**
     * Used as the served content type and the track's MIME type, and it is the only type the
     * metadata parser accepts.
     */
    private static final String MIME = "application/x-test";
    /**
     * 5000000 µs is a 5 s duration, which the metadata renderer reports as its own.
     */
    private static final TrackFormat FORMAT = TrackFormat.create("1", MIME, -1, 5000000L, null);

    @After
    public void tearDown() {
        ShadowMediaExtractor.reset();
    }

    /** Runs the main looper until the condition holds: loads end on the loader's thread. */
    static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s; the final assert turns a timeout into a failure
        // rather than a hang.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * A fixed pause of about 300 ms, used where there is no condition to wait on, such as a load
     * that fails.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void uriSampleSourceLoadsAUriFromALocalServerAsOneSample() throws Exception {
        // 300 bytes of 7, checked byte for byte after the read.
        byte[] body = new byte[300];
        Arrays.fill(body, (byte) 7);
        try (LocalServer server = new LocalServer(MIME, body)) {
            UriSampleSource source = new UriSampleSource(Uri.parse(server.url("/s")),
                    new NetworkStreamSource("test", null, null, 8000, 8000, false), FORMAT);
            final SampleSource.SampleSourceReader reader = source.register();
            assertTrue(reader.prepare(0));
            assertEquals(1, reader.getTrackCount());
            reader.enable(0, 0);
            idleUntil(() -> reader.isTrackReady(0, 0));
            MediaHolder holder = new MediaHolder();
            DecoderInputBuffer buffer = new DecoderInputBuffer(DecoderInputBuffer.BUFFER_REPLACEMENT_MODE_NORMAL);
            // The first read gives the format, the second the whole body as one sample, the third
            // the end.
            assertEquals(-4, reader.readData(0, 0, holder, buffer));
            assertEquals(FORMAT, holder.trackFormat);
            assertEquals(-3, reader.readData(0, 0, holder, buffer));
            assertEquals(300, buffer.size);
            // The buffer may be larger than the sample, so only its first 300 bytes are compared.
            assertArrayEquals(body, Arrays.copyOf(buffer.data.array(), 300));
            assertEquals(-1, reader.readData(0, 0, holder, buffer));
            reader.release();
        }
    }

    @Test
    public void uriSampleSourceRetriesWithBackoffAndThenThrows() throws Exception {
        int port;
        // Binding port 0 gets a free port; closing it at once leaves nothing listening, so every
        // load of the URL fails.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        UriSampleSource source = new UriSampleSource(Uri.parse("http://127.0.0.1:" + port + "/gone"),
                new NetworkStreamSource("test", null, null, 8000, 8000, false), FORMAT);
        final SampleSource.SampleSourceReader reader = source.register();
        reader.prepare(0);
        reader.enable(0, 0);
        // The first failure retries at once; the second waits 1 s, the third 2 s, and the fourth
        // is thrown.
        settle();
        // In each round, isTrackReady 1 ms before the wait ends must not start a load, and after
        // the last millisecond it must. maybeThrowError stays silent until the fourth failure.
        for (long waitMs : new long[] {1000, 2000}) {
            reader.maybeThrowError();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMs - 1));
            reader.isTrackReady(0, 0);
            settle();
            reader.maybeThrowError(); // too early: no new load
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            reader.isTrackReady(0, 0);
            settle();
        }
        try {
            reader.maybeThrowError();
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void timedMetadataRendererDeliversParsedSamplesAtTheirTimeAndAgainAfterASeek() throws Exception {
        final List<String> delivered = new ArrayList<>();
        // Turns a sample's bytes into a string, so the delivered value can be compared as text.
        MetadataParser<String> parser = new MetadataParser<String>() {
            @Override
            public boolean isSupported(String mimeType) {
                return MIME.equals(mimeType);
            }

            @Override
            public String parse(byte[] data, int length) {
                return new String(data, 0, length);
            }
        };
        // With Uri.EMPTY and a byte-array data source, the sample "tag" comes from memory, not the
        // network.
        UriSampleSource source = new UriSampleSource(Uri.EMPTY,
                new ByteArrayDataSource("tag".getBytes()), FORMAT);
        TimedMetadataRenderer<String> renderer = new TimedMetadataRenderer<>(source, parser,
                delivered::add, Looper.getMainLooper());
        assertTrue(renderer.prepare(0));
        assertEquals(1, renderer.getTrackCount());
        assertEquals(5000000L, renderer.getDurationUs()); // the tracks' duration
        renderer.enableTrack(0, 0, false);
        idleUntil(() -> source.isTrackReady(0, 0));
        renderer.render(-1, 0); // the format
        renderer.render(-1, 0); // the sample, due at 0
        // At position -1 the sample due at 0 is not yet due, so nothing may be delivered.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(delivered.isEmpty());
        // At position 0 the sample is due; delivery is posted to the main looper, hence the idle
        // before the check.
        renderer.render(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("tag"), delivered);
        // With the only sample delivered, the next render finds the end.
        renderer.render(0, 0);
        assertTrue(renderer.isEnded());

        renderer.seekTo(0); // the seek is read back as a discontinuity
        assertFalse(renderer.isEnded());
        renderer.render(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("tag", "tag"), delivered);
    }

    @Test
    public void mediaExtractorSampleSourceReadsTracksAndSamples() throws Exception {
        Uri uri = Uri.parse("http://127.0.0.1/stream.mp4");
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
        // The shadow extractor serves this six-byte track for the URI's data source.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri, null),
                format, Inputs.bytes(1, 2, 3, 4, 5, 6));
        MediaExtractorSampleSource source =
                new MediaExtractorSampleSource(RuntimeEnvironment.getApplication(), uri, null);
        SampleSource.SampleSourceReader reader = source.register();
        assertTrue(reader.prepare(0));
        assertEquals(1, reader.getTrackCount());
        // Every MediaFormat key the code reads is hidden, so no fact of the track comes through.
        TrackFormat trackFormat = reader.getTrackFormat(0);
        assertNull(trackFormat.mimeType);
        assertEquals(-1L, trackFormat.durationUs);
        reader.enable(0, 0);
        MediaHolder holder = new MediaHolder();
        // A disabled-replacement buffer with a fixed 4-byte array; the first sample read fills it
        // with bytes 1 to 4.
        DecoderInputBuffer buffer = new DecoderInputBuffer(DecoderInputBuffer.BUFFER_REPLACEMENT_MODE_DISABLED);
        buffer.data = java.nio.ByteBuffer.allocate(4);
        assertEquals(-4, reader.readData(0, 0, holder, buffer));
        assertEquals(trackFormat, holder.trackFormat);
        assertNull(holder.drmInitData); // no DRM scheme data
        assertEquals(-3, reader.readData(0, 0, holder, buffer));
        assertEquals(4, buffer.size);
        assertArrayEquals(Inputs.bytes(1, 2, 3, 4), buffer.data.array());
        DecoderInputBuffer unallocated = new DecoderInputBuffer(DecoderInputBuffer.BUFFER_REPLACEMENT_MODE_NORMAL);
        // A normal-replacement buffer starts without data, and the read must allocate it; it gets
        // the remaining bytes 5 and 6.
        assertEquals(-3, reader.readData(0, 0, holder, unallocated)); // the source gives it room
        assertEquals(2, unallocated.size);
        assertArrayEquals(Inputs.bytes(5, 6), Arrays.copyOf(unallocated.data.array(), 2));

        // After a seek to 1000 µs, reads return -2 until the discontinuity is read; it is reported
        // once, then Long.MIN_VALUE.
        reader.seekToUs(1000);
        assertEquals(-2, reader.readData(0, 1000, holder, buffer)); // until the discontinuity is read
        assertEquals(1000, reader.readDiscontinuity(0));
        assertEquals(Long.MIN_VALUE, reader.readDiscontinuity(0));
        reader.disable(0);
        reader.release();
        // A second release must throw IllegalStateException.
        try {
            reader.release();
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void loaderReportsACanceledLoadWhenReleased() throws Exception {
        // Lets the test release the loader only once the load is running.
        final CountDownLatch started = new CountDownLatch(1);
        final boolean[] canceled = {false};
        final List<String> outcomes = new ArrayList<>();
        Loader.Loadable loadable = new Loader.Loadable() {
            @Override
            public void cancelLoad() {
                canceled[0] = true;
            }

            @Override
            public boolean isLoadCanceled() {
                return canceled[0];
            }

            @Override
            public void load() throws InterruptedException {
                started.countDown();
                // Sleeps far longer than the test waits, so the outcome must come from the
                // release, not from the load ending.
                Thread.sleep(60000);
            }
        };
        Loader loader = new Loader("test");
        loader.startLoading(loadable, new Loader.LoaderCallback() {
            @Override
            public void onLoadCompleted(Loader.Loadable l) {
                outcomes.add("completed");
            }

            @Override
            public void onLoadCanceled(Loader.Loadable l) {
                outcomes.add("canceled");
            }

            @Override
            public void onLoadError(Loader.Loadable l, IOException e) {
                outcomes.add("error");
            }
        });
        assertTrue(loader.isLoading());
        started.await();
        loader.release();
        // Callbacks arrive on the main looper, so the test idles it until one outcome is recorded;
        // it must be "canceled".
        idleUntil(() -> !outcomes.isEmpty());
        assertEquals(Arrays.asList("canceled"), outcomes);
        assertFalse(loader.isLoading());
    }
}
