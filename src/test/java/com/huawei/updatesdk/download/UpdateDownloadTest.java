package com.huawei.updatesdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.huawei.updatesdk.listener.Listener;
import com.huawei.updatesdk.listener.ObserverHub;
import com.huawei.updatesdk.support.intent.IntentWrapper;
import com.huawei.updatesdk.support.pm.PackageInstallerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // A missing file is reported as failed; a present one goes to the installer activity.
    @Test
    public void launchesInstallerAndReportsStatus() throws Exception {
        List<String> events = new ArrayList<>();
        Listener listener = (code, wrapper) -> events.add(code + ":" + wrapper.getIntExtra("", 0));
        // a listener that leaves while it hears an event does not cut off the ones after it
        ObserverHub.getDispatcher().addListener(new Listener() {
            @Override
            public void onEvent(int code, IntentWrapper wrapper) {
                ObserverHub.getDispatcher().removeListener(this);
            }
        });
        ObserverHub.getDispatcher().addListener(listener);
        try {
            InstallLauncher.launchInstaller(app, new File(app.getCacheDir(), "missing.apk").getPath(), "");
            assertEquals(List.of("2:1", "2:-10003"), events);
            events.clear();
            File apk = new File(app.getCacheDir(), "app.apk");
            Files.write(apk.toPath(), new byte[] {1});
            InstallLauncher.launchInstaller(app, apk.getPath(), "");
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(PackageInstallerActivity.class.getName(), started.getComponent().getClassName());
            // path and service zone share the hidden extra name, so the zone ("") replaces the path
            PackageInstallerActivity installer = Robolectric.buildActivity(PackageInstallerActivity.class, started).setup().get();
            assertTrue(installer.isFinishing());
            assertEquals(List.of("2:1", "2:-10003"), events);
        } finally {
            ObserverHub.getDispatcher().removeListener(listener);
        }
    }

    // With no update server set the check fails; the app's callback (set at start) hears the request failure.
    @Test
    public void checkUpdateReportsFailedRequest() throws Exception {
        UpdateCheckManager.checkUpdate(false);
        List<String> heard = new ArrayList<>();
        for (int i = 0; i < 100 && heard.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UpdateStatusLogger")) {
                if (item.msg.startsWith("update")) {
                    heard.add(item.msg);
                }
            }
        }
        assertEquals(List.of("update request failed: 1"), heard);
    }
}
