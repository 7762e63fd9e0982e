package com.pushsdk;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Boots the program under Robolectric, the host: the manifest's start runs first; prints what it logged. */
@RunWith(RobolectricTestRunner.class)
public class PushAppTest {
    @Test
    public void startRunsFromManifest() {
        Application app = RuntimeEnvironment.getApplication();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        assertTrue(app instanceof PushApp);
    }
}
