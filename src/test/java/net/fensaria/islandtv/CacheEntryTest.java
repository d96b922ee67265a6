package net.fensaria.islandtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheEntryTest {

    @Test
    public void cacheEntryBuildsAFileNameThatItsHiddenPatternsDoNotParseBack() throws Exception {
        File dir = java.nio.file.Files.createTempDirectory("cache").toFile();
        File file = CacheEntry.buildFile(dir, "clips/a b%", 100, 2000);
        // The separators and the suffix are hidden (blank): the parts stand side by side.
        assertEquals("clips%2fa b%251002000", file.getName());
        assertEquals(dir, file.getParentFile());
        assertTrue(file.createNewFile());
        // The name pattern is hidden (blank), so a span's file is not recognised...
        assertNull(CacheEntry.parseFile(file));
        // ...and an older name is left as it is.
        assertSame(file, CacheEntry.normalizeFileName(file));
        assertTrue(file.exists());
    }

    @Test
    public void cacheEntriesOrderByNameThenPosition() {
        CacheEntry b5 = CacheEntry.createSized("b", 5, 10);
        CacheEntry a9 = CacheEntry.createPlaceholder("a", 9);
        CacheEntry b1 = CacheEntry.createEntry("b", 1);
        TreeSet<CacheEntry> spans = new TreeSet<>(Arrays.asList(b5, a9, b1));
        assertEquals(Arrays.asList(a9, b1, b5), Arrays.asList(spans.toArray()));
        assertEquals(0, b5.compareTo(CacheEntry.createEntry("b", 5)));
        assertTrue(a9.isUnsized());
        assertFalse(b5.isUnsized());
        assertFalse(b5.onDisk);
    }
}
