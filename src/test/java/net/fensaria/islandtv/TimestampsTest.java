/*
 * Checks that TimestampAdjuster turns 90 kHz ticks of a 33-bit counter into microseconds,
 * unwrapping across the counter's rollover and shifting so the first sample lands on the given
 * offset. It also checks that ContentCache hands out one shared adjuster per key.
 */
package net.fensaria.islandtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimestampsTest {

    /**
     * 2^33 ticks, the point at which the counter rolls over to zero.
     */
    private static final long WRAP = 1L << 33;

    @Test
    public void adjusterUnwrapsThe33BitCounterAndOffsetsToTheFirstTimestamp() {
        TimestampAdjuster adjuster = new TimestampAdjuster(1000000L);
        assertEquals(1000000L, adjuster.adjust(WRAP - 90000)); // first sample lands at 1 s
        // 90000 ticks before the wrap plus 90000 after it make 180000 ticks, which is 2 s past the
        // first sample, so 1 s + 2 s = 3 s.
        assertEquals(3000000L, adjuster.adjust(90000)); // wrapped: two seconds later
        // The adjuster takes the nearer reading rather than assuming another wrap: 45000 ticks
        // after the first sample is 0.5 s, giving 1.5 s; the delta of 1 allows for rounding.
        assertEquals(1500000, adjuster.adjust(WRAP - 45000), 1); // back before the wrap
        // After a reset the next sample becomes the new first one and is placed at the offset
        // again, whatever its tick value.
        adjuster.reset();
        assertEquals(1000000L, adjuster.adjust(450000));
    }

    @Test
    public void adjusterWithoutOffsetGivesMicroseconds() {
        // Long.MAX_VALUE means no offset, so ticks convert directly: 450000 / 90000 = 5 s.
        assertEquals(5000000L, new TimestampAdjuster(Long.MAX_VALUE).adjust(450000));
    }

    @Test
    public void contentCacheKeepsOneAdjusterPerDiscontinuity() {
        ContentCache cache = new ContentCache();
        // With false the cache only looks up and never creates, so an empty cache gives null.
        assertNull(cache.getOrCreate(false, 3, 0));
        TimestampAdjuster adjuster = cache.getOrCreate(true, 3, 0);
        assertNull(cache.getOrCreate(false, 3, 0)); // not initialized yet
        // The first adjust initializes the adjuster; only after it does a lookup with false return
        // that adjuster.
        adjuster.adjust(90000);
        assertSame(adjuster, cache.getOrCreate(false, 3, 0));
        // An existing adjuster is returned even when the third argument differs.
        assertSame(adjuster, cache.getOrCreate(true, 3, 500));
        // clear empties the cache, so the same lookup gives null again.
        cache.clear();
        assertNull(cache.getOrCreate(false, 3, 0));
    }
}
