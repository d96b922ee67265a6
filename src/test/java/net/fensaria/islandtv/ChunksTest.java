/*
 * Exercises the chunk loading path: a data source feeds an extractor, whose samples land in a
 * SampleQueue or TrackBundle backed by a BufferPool and are read back through a
 * DecoderInputBuffer. FourByteExtractor is the shared extractor for these tests. failingOnce makes
 * a source drop its first connection so that resuming can be checked, and drain empties a queue
 * into lists of times and bytes. BufferedStreamReader, SampleQueue and BufferLoadController are
 * also checked on their own: peeking against reading, sync-sample seeks and the return of memory,
 * and the loading changes reported through the main looper.
 */
package net.fensaria.islandtv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChunksTest {

    /**
     * The container format given to each chunk; the track format the extractor reports is
     * SAMPLE_FORMAT instead.
     */
    private static final Format FORMAT = new Format("1", "video/mp2t", 640, 360, 25f, 800000, "avc1.42e01e");
    /**
     * The track format the extractor declares, which getFormat and getFormat(0) are expected to
     * return.
     */
    private static final TrackFormat SAMPLE_FORMAT = TrackFormat.create("1", "text/x-test", -1, 1000000L, null);
    private static final DataSpec SPEC = new DataSpec(Uri.parse("http://127.0.0.1/c.ts"));

    /**
     * Test input: a one-track extractor that reads 4-byte samples, one a read, 1000 us apart.
     */
    private static final class FourByteExtractor implements StreamExtractor {
        /**
         * The single track's output, set in init; read writes to it, so init must run first.
         */
        TrackOutput output;
        /**
         * The count of samples written so far; sample n gets time n * 1000.
         */
        int samples;

        @Override
        public boolean sniff(StreamInput input) {
            // Accepts any input, so a loader never turns the data away.
            return true;
        }

        @Override
        public void reset() {
        }

        @Override
        public void init(TrackHost host) {
            // Declares track 0 with SAMPLE_FORMAT and then ends the track list; the bundle test
            // expects the bundle to be prepared after the first load.
            output = host.getTrackOutput(0);
            output.format(SAMPLE_FORMAT);
            host.endTracks();
        }

        @Override
        public int read(StreamInput input, TimeHolder seekPosition) throws IOException, InterruptedException {
            int read = 0;
            // A call may deliver fewer bytes than were asked for, so the loop repeats until all 4
            // bytes of the sample are in.
            while (read < 4) {
                int result = output.sampleDataFrom(input, 4 - read, true);
                // End of input ends the read with -1, even in the middle of a sample.
                if (result == -1) {
                    return -1;
                }
                read += result;
            }
            // Metadata follows all four bytes, with flags 1, size 4 and offset 0; the
            // post-increment gives the times 0, 1000 and 2000.
            output.sampleMetadata(samples++ * 1000L, 1, 4, 0, null);
            return 0;
        }
    }

    /** Test input: bytes whose first opening fails on its second read. */
    private static StreamDataSource failingOnce(byte[] data) {
        final ByteArrayDataSource source = new ByteArrayDataSource(data);
        return new StreamDataSource() {
            // The number of open calls; only the first opening can fail.
            int opens;
            // The number of reads since the last open, reset on each open.
            int reads;

            @Override
            public long open(DataSpec dataSpec) throws IOException {
                opens++;
                reads = 0;
                return source.open(dataSpec);
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                // The first read of the first opening succeeds and the second throws; because of
                // &&, reads is only counted during that opening.
                if (opens == 1 && ++reads == 2) {
                    throw new IOException("connection lost");
                }
                return source.read(buffer, offset, length);
            }

            @Override
            public void close() {
            }
        };
    }

    /**
     * Each byte equals its index, so any slice can be checked by its positions.
     */
    private static byte[] counting(int length) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = (byte) i;
        }
        return data;
    }

    /**
     * Reads samples until readData reports none, collecting each sample's time and a copy of its
     * bytes; clearing before each read keeps data from carrying over.
     */
    private static List<Long> drain(SampleQueue queue, List<byte[]> bytes) {
        List<Long> times = new ArrayList<>();
        DecoderInputBuffer buffer = new DecoderInputBuffer(DecoderInputBuffer.BUFFER_REPLACEMENT_MODE_NORMAL);
        buffer.clear();
        while (queue.readData(buffer)) {
            times.add(buffer.timeUs);
            // The copy keeps only the first size bytes of the backing array.
            bytes.add(Arrays.copyOf(buffer.data.array(), buffer.size));
            buffer.clear();
        }
        return times;
    }

    @Test
    public void sampleChunkMovesTheExtractorsSamplesIntoItsQueueWithTheSampleOffset() throws Exception {
        FourByteExtractor extractor = new FourByteExtractor();
        // Twelve bytes give three 4-byte samples, and the 500 shifts the extractor's times 0, 1000
        // and 2000 to the 500, 1500 and 2500 drained below.
        SampleChunk chunk = new SampleChunk(new ByteArrayDataSource(counting(12)), SPEC, 0, FORMAT, 0, 3000, 7,
                500, new TrackOutputWrapper(extractor), null, -1, -1, null, true, 0);
        // Blocks of 5 bytes, so the 4-byte samples straddle block edges.
        SampleQueue queue = new SampleQueue(new BufferPool(5));
        // init comes before load, because the chunk needs its queue to write into.
        chunk.init(queue);
        chunk.load();
        assertEquals(12, chunk.getBytesLoaded());
        assertEquals(SAMPLE_FORMAT, chunk.getFormat()); // a relative format keeps its offset
        List<byte[]> bytes = new ArrayList<>();
        assertEquals(Arrays.asList(500L, 1500L, 2500L), drain(queue, bytes));
        // The second sample holds bytes 4 to 7 of the counting data.
        assertArrayEquals(Inputs.bytes(4, 5, 6, 7), bytes.get(1));
    }

    @Test
    public void mediaChunkLoaderResumesPlainAndAesChunksIntoTheTrackBundle() throws Exception {
        byte[] key = counting(16);
        byte[] iv = new byte[16];
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] plain = counting(20);
        // PKCS5 padding turns the 20 plain bytes into 32 encrypted bytes, two AES blocks.
        byte[] encrypted = cipher.doFinal(plain);
        // Runs the same steps once over the plain source and once over the encrypted source.
        for (boolean aes : new boolean[] {false, true}) {
            FourByteExtractor extractor = new FourByteExtractor();
            TrackBundle bundle = new TrackBundle(0, FORMAT, 5000, extractor, false, -1, -1);
            BufferPool pool = new BufferPool(8);
            bundle.init(pool);
            // The source fails on its second read; in the AES run the chunk gets the key and IV
            // and decrypts, and otherwise both are null.
            MediaChunkLoader chunk = new MediaChunkLoader(failingOnce(aes ? encrypted : plain), SPEC, 0, FORMAT,
                    0, 5000, 0, 0, bundle, aes ? key : null, aes ? iv : null);
            try {
                chunk.load();
                fail();
            } catch (IOException expected) {
            }
            // Bytes loaded count decrypted bytes. Before the failure the AES run gets one 16-byte
            // block, four samples, and the plain run gets one 4-byte sample.
            long loaded = chunk.getBytesLoaded();
            assertEquals(aes ? 16 : 4, loaded); // the samples read before the failure
            assertTrue(bundle.isPrepared());
            assertEquals(1, bundle.getTrackCount());
            assertEquals(SAMPLE_FORMAT, bundle.getFormat(0));
            // The last sample written has time (samples - 1) * 1000: 0 for the plain run's one
            // sample and 3000 for the AES run's four.
            assertEquals(loaded / 4 * 1000 - 1000, bundle.getLargestTimestamp());
            chunk.load(); // resumes after the bytes loaded
            // The count is 20 in both runs, because it counts plain bytes, so the 32 encrypted
            // bytes still give 20.
            assertEquals(20, chunk.getBytesLoaded());
            assertTrue(bundle.isTrackReady(0));
            DecoderInputBuffer buffer = new DecoderInputBuffer(DecoderInputBuffer.BUFFER_REPLACEMENT_MODE_NORMAL);
            int count = 0;
            while (bundle.readTrack(0, buffer)) {
                count++;
                buffer.clear();
            }
            // Five samples for the 20 bytes, even though the load was split by the failure.
            assertEquals(5, count);
            // Memory is taken in whole 8-byte blocks.
            assertEquals(0, pool.getAllocatedSize() % 8);
        }
    }

    @Test
    public void bufferedStreamReaderReadsPeeksAndSkips() throws Exception {
        ByteArrayDataSource source = new ByteArrayDataSource(counting(10));
        // Wraps the source from position 0, with the length that open returns, 10 here.
        StreamInput input = new BufferedStreamReader(source, 0, source.open(new DataSpec(Uri.EMPTY)));
        assertEquals(10, input.getLength());
        byte[] target = new byte[4];
        input.peekFully(target, 0, 3);
        // Only three bytes were peeked, so the last slot keeps its initial 0.
        assertArrayEquals(Inputs.bytes(0, 1, 2, 0), target);
        assertEquals(3, input.getPosition()); // the peek position
        assertEquals(0, input.getBasePosition());
        input.resetPeek();
        input.readFully(target, 0, 4);
        assertArrayEquals(Inputs.bytes(0, 1, 2, 3), target);
        // Moves the read position from 4 to 6.
        input.skipSafely(2);
        assertEquals(6, input.getBasePosition());
        input.skipFully(2); // advances the peek position only
        assertEquals(8, input.getPosition());
        assertEquals(6, input.getBasePosition());
        assertEquals(2, input.read(target, 0, 4)); // the peeked bytes come first
        assertArrayEquals(Inputs.bytes(6, 7), Arrays.copyOf(target, 2));
        // Bytes 8 and 9, the rest of the source.
        assertEquals(2, input.read(target, 0, 4));
        // At the end read returns -1, while readFully throws EOFException instead.
        assertEquals(-1, input.read(target, 0, 4));
        try {
            input.readFully(target, 0, 1);
            fail();
        } catch (EOFException expected) {
        }
    }

    @Test
    public void sampleQueueKeepsSamplesAcrossBlocksSeeksToSyncSamplesAndReturnsItsMemory() throws Exception {
        // Blocks of 4 bytes.
        BufferPool pool = new BufferPool(4);
        SampleQueue queue = new SampleQueue(pool);
        assertFalse(queue.hasFormat());
        queue.format(SAMPLE_FORMAT);
        byte[] data = counting(18);
        ParsableByteArray input = new ParsableByteArray(data, data.length);
        // Samples 0 and 2 carry flag 1, which seekTo takes as sync samples; sample 1 does not.
        int[] flags = {1, 0, 1};
        for (int i = 0; i < 3; i++) {
            // Six bytes per sample from the 18-byte array.
            queue.sampleData(input, 6);
            queue.sampleMetadata(i * 10L, flags[i], 6, 0, null);
        }
        assertEquals(20, pool.getAllocatedSize()); // 18 bytes in blocks of 4
        assertEquals(20L, queue.getLargestQueuedTimestampUs());
        // No sync sample lies at or before -1, so the seek fails.
        assertFalse(queue.seekTo(-1));
        assertTrue(queue.seekTo(15)); // the sync sample at 0 is the last one at or before 15
        assertTrue(queue.seekTo(25)); // now the one at 20
        List<byte[]> bytes = new ArrayList<>();
        assertEquals(Arrays.asList(20L), drain(queue, bytes));
        // The third sample is bytes 12 to 17.
        assertArrayEquals(Arrays.copyOfRange(data, 12, 18), bytes.get(0));
        assertTrue(queue.isEmpty());
        assertEquals(4, pool.getAllocatedSize()); // the block still being written

        SampleQueue other = new SampleQueue(pool);
        // other has no format yet, so the two differ.
        assertFalse(queue.isSameFormat(other));
        other.format(TrackFormat.create("2", SAMPLE_FORMAT.mimeType, -1, 5L, null));
        // The mime type is the same, so the formats match even though the id and the offset 5
        // differ.
        assertTrue(queue.isSameFormat(other));
        // A three-byte sample made from the first three bytes.
        queue.sampleData(new ParsableByteArray(data, 3), 3);
        queue.sampleMetadata(40L, 1, 3, 0, null);
        // reset drops the samples and returns all memory, but keeps the format.
        queue.reset();
        assertEquals(0, pool.getAllocatedSize());
        assertTrue(queue.isEmpty());
        assertEquals(Long.MIN_VALUE, queue.getLargestQueuedTimestampUs());
        assertTrue(queue.hasFormat());
    }

    @Test
    public void bufferLoadControllerStartsAndStopsLoadingByItsWatermarks() {
        // Blocks of 1000 bytes.
        BufferPool pool = new BufferPool(1000);
        final List<Boolean> loading = new ArrayList<>();
        // Listener calls go through a main-looper handler, so they appear only after the looper
        // idles.
        BufferLoadController controller = new BufferLoadController(pool, new Handler(Looper.getMainLooper()),
                loading::add);
        Object loader = new Object();
        // The nine 1000-byte blocks allocated below, 9000 bytes, are measured against the 10000
        // registered here.
        controller.register(loader, 10000);
        // Less than the 15 s minimum is buffered: load.
        assertTrue(controller.update(loader, 0, 5000000, false));
        List<byte[]> blocks = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            blocks.add(pool.allocate());
        }
        // Between the minimum and the 30 s maximum, and memory above the high watermark: keeps on.
        assertTrue(controller.update(loader, 0, 20000000, true));
        // Beyond the maximum: stop.
        assertFalse(controller.update(loader, 0, 40000000, false));
        // Delivers the posted listener calls.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(true, false), loading);
        // Below the low watermark with the next load due inside the maximum: load again.
        for (byte[] block : blocks) {
            pool.release(block);
        }
        assertTrue(controller.update(loader, 0, 25000000, false));
        blocks.add(pool.allocate());
        // Trimming frees the unused blocks and keeps the one just allocated: 1000 bytes.
        controller.trimBufferPool();
        assertEquals(1000, pool.getAllocatedSize());
        assertEquals(pool, controller.getBufferPool());
        // Unregistering the only loader turns loading off.
        controller.unregister(loader);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(true, false, true, false), loading);
    }
}
