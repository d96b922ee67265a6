/*
 * Checks four small helpers through what they return: the tag filter of the debug flags,
 * conversion between maps or lists and JSON, stream copying with and without a byte limit, and
 * plane-vector arithmetic. Only DebugFlags keeps static state between calls, so its test depends
 * on the order of its calls.
 */
package net.fensaria.islandtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmallClassesTest {

    @Test
    public void debugFlagsMatchListedTagsUnlessAllAreEnabled() {
        // While the global switch is off, only listed tags pass; setEnabled(true) then lets any
        // tag through.
        DebugFlags.setTags("player", "loader");
        assertTrue(DebugFlags.isTagEnabled("loader"));
        assertFalse(DebugFlags.isTagEnabled("cache"));
        DebugFlags.setEnabled(true);
        assertTrue(DebugFlags.isTagEnabled("cache"));
        // Calling setTags with no tags also turns the global switch off, so afterwards no tag
        // passes, not even one that was listed before.
        DebugFlags.setTags();
        assertFalse(DebugFlags.isEnabled());
        assertFalse(DebugFlags.isTagEnabled("player"));
    }

    @Test
    public void jsonConverterRoundTripsMapsAndListsDroppingNullEntries() throws Exception {
        HashMap<String, Object> inner = new HashMap<>();
        inner.put("on", true);
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", "clip");
        map.put("size", 3);
        map.put("items", new ArrayList<>(Arrays.asList("a", null, inner)));

        // The null list entry is dropped, so the three entries become a JSON array of length 2.
        JSONObject json = JsonConverter.toJsonObject(map);
        assertEquals(2, json.getJSONArray("items").length());
        // A long put straight into the JSONObject comes back from toMap as the string "5", while
        // the int size stays an Integer.
        json.put("count", 5L);

        HashMap<String, Object> back = JsonConverter.toMap(json);
        assertEquals("clip", back.get("name"));
        assertEquals(3, back.get("size"));
        assertEquals(Arrays.asList("a", inner), back.get("items"));
        assertEquals("5", back.get("count"));
    }

    @Test
    public void streamUtilCopiesAllOrFailsAtItsLimit() throws Exception {
        byte[] data = new byte[10_000];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(10_000, StreamUtil.copy(new ByteArrayInputStream(data), out));
        assertEquals(10_000, out.size());

        out.reset();
        try {
            StreamUtil.copyWithLimit(new ByteArrayInputStream(data), out, 5_000);
            throw new AssertionError("no limit");
        } catch (IOException expected) {
            // The output holds 8192 bytes, more than the 5000 limit: the first whole chunk is
            // written before the IOException is thrown.
            assertEquals(8192, out.size());
        }
    }

    @Test
    public void vec2MeasuresDistancesAndAngles() {
        Vec2 a = new Vec2(1, 2);
        // The offset from (1,2) to (4,6) is (3,4), so the distance is 5.
        assertEquals(5, a.distance(new Vec2(4, 6)), 1e-6);
        assertEquals(0, a.angleTo(new Vec2(1, 0)), 0);
        // Worked angles from (1,2): offset (0,-2) gives 0, (2,0) gives 90, (1,1) gives 135 and
        // (-1,1) gives 225 degrees.
        assertEquals(90, a.angleTo(new Vec2(3, 2)), 0);
        assertEquals(135, a.angleTo(new Vec2(2, 3)), 1e-4);
        assertEquals(225, a.angleTo(new Vec2(0, 3)), 1e-4);
        Vec2 unit = new Vec2(3, 4).normalized();
        assertEquals(0.6f, unit.getX(), 1e-6);
        assertEquals(0.8f, unit.getY(), 1e-6);
        // Normalising the zero vector gives zero components rather than NaN from 0/0.
        assertEquals(0, new Vec2(0, 0).normalized().getX(), 0);
    }
}
