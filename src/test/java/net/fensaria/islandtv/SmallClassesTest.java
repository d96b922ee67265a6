package net.fensaria.islandtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SmallClassesTest {

    @Test
    public void debugFlagsMatchListedTagsUnlessAllAreEnabled() {
        DebugFlags.setTags("player", "loader");
        assertTrue(DebugFlags.isTagEnabled("loader"));
        assertFalse(DebugFlags.isTagEnabled("cache"));
        DebugFlags.setEnabled(true);
        assertTrue(DebugFlags.isTagEnabled("cache"));
        DebugFlags.setTags();
        assertFalse(DebugFlags.isEnabled());
        assertFalse(DebugFlags.isTagEnabled("player"));
    }

    @Test
    public void vec2MeasuresDistancesAndAngles() {
        Vec2 a = new Vec2(1, 2);
        assertEquals(5, a.distance(new Vec2(4, 6)), 1e-6);
        assertEquals(0, a.angleTo(new Vec2(1, 0)), 0);
        assertEquals(90, a.angleTo(new Vec2(3, 2)), 0);
        assertEquals(135, a.angleTo(new Vec2(2, 3)), 1e-4);
        assertEquals(225, a.angleTo(new Vec2(0, 3)), 1e-4);
        Vec2 unit = new Vec2(3, 4).normalized();
        assertEquals(0.6f, unit.getX(), 1e-6);
        assertEquals(0.8f, unit.getY(), 1e-6);
        assertEquals(0, new Vec2(0, 0).normalized().getX(), 0);
    }
}
