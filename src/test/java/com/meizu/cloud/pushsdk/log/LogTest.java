/*
 * Checks file logging against a temporary folder, that on this host the system property lookup,
 * device id and feature probe come back empty or unsuccessful, and that the documents path is null
 * without external storage.
 */
package com.meizu.cloud.pushsdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** File logging, device id and system properties. */
@RunWith(RobolectricTestRunner.class)
public class LogTest {
    /**
     * Gives each test a fresh directory and deletes it afterwards, so files from one test never
     * reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void flushOpensLogDirectory() throws Exception {
        File dir = new File(folder.getRoot(), "logs");
        LogWriter writer = new LogWriter();
        writer.setLogDir(dir.getPath());
        writer.logInfo("tag", "message");
        // Flushing writes out the buffered line, and the test then expects the log directory to
        // exist.
        writer.flush(false);
        assertTrue(dir.isDirectory());
    }

    @Test
    public void oldLogFilesAreTrimmedToSeven() throws Exception {
        for (int i = 0; i < 9; i++) {
            File file = folder.newFile("log" + i);
            // Modification times rise with the index, from 1000000 ms for log0 to 9000000 ms for
            // log8, so log0 is the oldest.
            file.setLastModified(1000000L * (i + 1));
        }
        // Nine files must be cut to seven, with the oldest, log0, removed and the newest, log8,
        // kept.
        new LogFileWriter().trimOldFiles(folder.getRoot());
        assertEquals(7, folder.getRoot().listFiles().length);
        assertTrue(new File(folder.getRoot(), "log8").exists());
        assertTrue(!new File(folder.getRoot(), "log0").exists());
    }

    @Test
    public void hiddenPropertyAndDeviceIdAreAbsent() {
        assertNull(SystemProperties.getProperty("x"));
        assertNull(DeviceIds.getDeviceId(context));
        assertTrue(!FeatureProbe.queryFeatureOne().success);
    }

    // The log folder's start: with external storage unavailable the documents folder is null, not a crash.
    @Test
    public void documentsPathIsNullWithoutExternalStorage() {
        Context noStorage = new ContextWrapper(context) {
            @Override
            public File getExternalFilesDir(String type) {
                return null;
            }
        };
        assertNull(MzSystemUtils.getDocumentsPath(noStorage));
    }
}
