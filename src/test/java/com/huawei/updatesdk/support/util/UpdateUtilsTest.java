/*
 * Checks the update SDK's small utilities: hex and hash codecs, reflection on fields, file digests
 * and recursive delete, string lookup, percentages, named threads, string resources, the task
 * registry and the package user agent.
 */
package com.huawei.updatesdk.support.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.AsyncTask;

import com.huawei.updatesdk.task.PackageUserAgent;
import com.huawei.updatesdk.task.TaskManager;
import com.huawei.updatesdk.task.ThreadPools;
import com.huawei.updatesdk.util.FormatUtils;
import com.huawei.updatesdk.util.ResourceUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateUtilsTest {
    /**
     * Exists only so getElementClass has a generic field whose element type, String, it can read;
     * it is never assigned.
     */
    List<String> names;

    @Test
    public void updateSdkUtilities() throws Exception {
        // 0x0f is 15 and 0xa0 is 160, which as a signed byte is -96.
        assertArrayEquals(new byte[] {15, -96}, CodecUtils.hexToBytes("0fa0"));
        assertNull(CodecUtils.hash("abc"));
        assertNull(CodecUtils.urlEncode("a b"));
        assertTrue(CodecUtils.isEnclosed("x"));
        // The reverse direction writes uppercase hex digits.
        assertEquals("0FA0", GrowableByteBuffer.bytesToHex(new byte[] {0x0f, (byte) 0xa0}));
        assertEquals(0, FieldUtils.getAllFields(UpdateUtilsTest.class).length);
        assertEquals(String.class, FieldUtils.getElementClass(UpdateUtilsTest.class.getDeclaredField("names")));
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getCacheDir(), "d");
        File file = new File(dir, "f");
        dir.mkdirs();
        Files.write(file.toPath(), "abc".getBytes("UTF-8"));
        // The SHA-256 digest of "abc" in uppercase hex; the next line shows an empty algorithm
        // name gives null instead of an exception.
        assertEquals("BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD",
            FileUtils.digestFile(file.getPath(), "SHA-256"));
        assertNull(FileUtils.digestFile(file.getPath(), ""));
        assertTrue(FileUtils.deleteRecursively(dir));
        assertFalse(dir.exists());
        assertEquals("k", StringTable.lookup("k"));
        // 1 of 3 gives 33, a zero total gives 0 instead of a division error, and 300 of 100 is
        // held at 100.
        assertEquals(33, FormatUtils.calculatePercent(1, 3));
        assertEquals(0, FormatUtils.calculatePercent(5, 0));
        assertEquals(100, FormatUtils.calculatePercent(300, 100));
        // Threads from the factory are named with the prefix followed by a count that starts at 1.
        assertEquals("p1", new ThreadPools.NamedThreadFactory("p").newThread(() -> { }).getName());
        assertEquals("", ResourceUtils.getStringByName(context, "x"));
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }
        };
        TaskManager.addTask(task);
        assertTrue(TaskManager.getTasks().contains(task));
        // The user agent begins with the package name immediately followed by 1.0.
        assertTrue(PackageUserAgent.getUserAgent().startsWith(context.getPackageName() + "1.0"));
    }
}
