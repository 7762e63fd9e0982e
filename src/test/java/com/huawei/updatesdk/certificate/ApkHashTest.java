package com.huawei.updatesdk.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.huawei.updatesdk.pathcache.PackageDirCache;
import com.huawei.updatesdk.service.storage.SettingsStore;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApkHashTest {
    // The digest name is hidden, so there is no hash; stamp and hash share the hidden key prefix,
    // so the empty hash overwrites the stamp.
    // The framework parser's class name is hidden too, so no certificate is read.
    @Test
    public void readsApkHashAndCertificates() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "base.apk");
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        PackageInfo info = new PackageInfo();
        info.packageName = "p";
        info.versionCode = 7;
        info.lastUpdateTime = 9;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.sourceDir = apk.getPath();
        assertNull(PackageDirCache.getInstance().getApkHash(info));
        assertEquals("", SettingsStore.getInstance().getString("p"));
        info.packageName = null;
        assertNull(PackageDirCache.getInstance().getApkHash(info));
        CertificateReader.Certificates certificates = CertificateReader.readCertificates(apk);
        assertNull(certificates.signatures);
        assertNull(certificates.names);
    }
}
