/*
 * Checks the seeking helpers on small hand-built tables. These are SeekTable's search for the
 * nearest sync sample and its length check, SegmentIndexAdapter's mapping of a ChunkIndex to
 * segments, and the answers of SeekMap.UNSEEKABLE.
 */
package net.fensaria.islandtv;

import static android.media.MediaExtractor.SAMPLE_FLAG_SYNC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeekTablesTest {

    @Test
    public void seekTableFindsTheSyncSampleBeforeAndAfterATime() {
        // The sync samples are index 0 (time 0) and index 3 (time 30). So before(25) gives 0,
        // before(30) gives 3 inclusive, and after(15) gives 3. Nothing lies after 35 or before -1.
        long[] timesUs = {0, 10, 20, 30, 40, 50};
        int[] flags = {SAMPLE_FLAG_SYNC, 0, 0, SAMPLE_FLAG_SYNC, 0, 0};
        // The other two arrays are zero-filled but must match the length of six.
        SeekTable table = new SeekTable(new long[6], new int[6], 0, timesUs, flags);
        assertEquals(0, table.getSyncIndexBefore(25));
        assertEquals(3, table.getSyncIndexBefore(30));
        assertEquals(3, table.getSyncIndexAfter(15));
        assertEquals(SeekTable.NO_INDEX, table.getSyncIndexAfter(35));
        assertEquals(SeekTable.NO_INDEX, table.getSyncIndexBefore(-1));
    }

    @Test(expected = IllegalArgumentException.class)
    public void seekTableRejectsArraysOfOtherLengths() {
        new SeekTable(new long[2], new int[3], 0, new long[3], new int[3]);
    }

    @Test
    public void segmentIndexAdapterMapsChunksToSegments() {
        // Reading the asserts, the arrays are sizes, offsets, durations and times. Time 15 and
        // time 25 fall in chunks 1 and 2. Segment 1 uses offset 100 and size 200, and chunk 2
        // starts at 20 and lasts 5.
        ChunkIndex chunks = new ChunkIndex(new int[] {100, 200, 300}, new long[] {0, 100, 300},
                new long[] {10, 10, 5}, new long[] {0, 10, 20});
        SegmentIndexAdapter index = new SegmentIndexAdapter(chunks, "video-1");
        assertEquals(1, index.getSegmentNumber(15, 25));
        assertEquals(2, index.getSegmentIndex(25));
        assertEquals(20, index.getTimeUs(2));
        assertEquals(5, index.getDurationUs(2, 25));
        Representation segment = index.getSegment(1);
        assertEquals("video-1", segment.baseUri);
        assertNull(segment.referenceUri);
        assertEquals(100, segment.start);
        assertEquals(200, segment.length);
    }

    @Test
    public void unseekableMapAnswersAsWritten() {
        // An unseekable map reports position 0 for any time.
        assertFalse(SeekMap.UNSEEKABLE.isSeekable());
        assertEquals(0, SeekMap.UNSEEKABLE.getPosition(123456));
    }
}
