/*
 * Checks that both notification resource lookups give 0 in this app, and that ZipExtractor refuses
 * an archive whose entry name it disallows, deletes the archive and extracts nothing.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Notification resource ids and the unzip of a resource package. */
@RunWith(RobolectricTestRunner.class)
public class ResourceAndZipTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void hiddenResourceNameHasNoId() {
        // Both lookups must give 0, which Android never assigns as a real resource id.
        assertEquals(0, NotificationResources.getResourceIdA(context));
        assertEquals(0, NotificationResources.getFlymeResourceId(context));
    }

    @Test
    public void unzipRejectsEntriesAndDeletesSource() throws Exception {
        File zip = new File(folder.getRoot(), "res.zip");
        // Builds a one-entry archive holding a single byte under a nested path, so a real
        // extraction would have to create a subdirectory.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("dir/a.txt"));
        out.write(1);
        out.closeEntry();
        out.close();
        File target = new File(folder.getRoot(), "out");
        // every name contains the hidden disallowed part "", so the entry aborts the extraction
        assertFalse(new ZipExtractor(zip.getPath(), target.getPath()).unzip());
        // The source archive is deleted even though unzip returned false.
        assertFalse(zip.exists());
        assertFalse(new File(target, "dir/a.txt").exists());
    }
}
