/*
 * Tests when the flusher writes each registered log cache to disk: a cache whose buffer reaches
 * ten lines, or whose last flush is 30 seconds old, is drained, while a disabled cache is left
 * alone even when full.
 */
package com.igexin.base.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.igexin.base.api.Logger;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

// log lines cached and flushed to an encrypted append-only file; the file mode, charset and keys are hidden
// (""), so a flush creates the file and drains the lines but cannot open the file for writing
@RunWith(RobolectricTestRunner.class)
public class CacheFileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Caches are picked up by the singleton flusher, so its list is emptied after each test to
     * keep earlier caches out of later runs.
     */
    @After
    public void forgetCaches() {
        CacheFlusher.getInstance().caches.clear();
    }

    @Test
    public void aFullLoggerIsFlushedToItsFileCreatingTheFolder() {
        // The logs folder does not exist yet, so the flush has to create it.
        File file = new File(folder.getRoot(), "logs/app.log");
        Logger logger = new Logger.Builder().setPath(file.getPath()).enableLog(true).build();
        for (int i = 0; i < 10; i++) {
            logger.log("line " + i);
        }
        CacheFlusher.getInstance().run();
        assertTrue(file.isFile());
        assertEquals(0, file.length());
    }

    @Test
    public void flushesAtTenLinesOrThirtySecondsAndSkipsDisabledCaches() {
        CacheFile fresh = cache("fresh.log", 9);
        CacheFile full = cache("full.log", 10);
        CacheFile old = cache("old.log", 1);
        // Backdating the last flush by 30000 ms makes one line enough for a flush.
        old.lastFlushTime = SystemClock.elapsedRealtime() - 30000;
        CacheFile off = cache("off.log", 0);
        off.enableLog(false);
        off.log("dropped");
        assertEquals(0, off.lines.size());
        // Lines put straight into the disabled cache's buffer show that even ten lines do not make
        // it flush.
        for (int i = 0; i < 10; i++) {
            off.lines.add("kept");
        }

        CacheFlusher.getInstance().run();

        assertEquals(9, fresh.lines.size());
        // The nine-line cache was not flushed, so its file was never created.
        assertFalse(new File(fresh.filePath).exists());
        assertEquals(0, full.lines.size());
        assertEquals(0, old.lines.size());
        assertTrue(new File(old.filePath).exists());
        assertEquals(10, off.lines.size());
        assertFalse(new File(off.filePath).exists());
    }

    /**
     * Builds a cache whose file lies in the temporary folder and logs the given number of lines
     * into it.
     */
    private CacheFile cache(String name, int lines) {
        CacheFile cache = new CacheFile();
        cache.filePath = new File(folder.getRoot(), name).getPath();
        for (int i = 0; i < lines; i++) {
            cache.log("line " + i);
        }
        return cache;
    }
}
