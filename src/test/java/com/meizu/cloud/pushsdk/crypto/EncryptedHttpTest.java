package com.meizu.cloud.pushsdk.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.util.DisplayMetrics;

import com.meizu.cloud.pushsdk.StandInServer;
import com.meizu.cloud.pushsdk.deviceinfo.DeviceInfoReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Encrypted HTTP and the device-info report. The key store reads one hidden preference name ("") as
 * number text and as a long, which no stored value satisfies, so no request reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptedHttpTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void keyStoreCannotStartOnHiddenNames() throws Exception {
        try (StandInServer server = new StandInServer("{\"\":200}")) {
            System.setProperty(HttpClient.SERVER_PROPERTY, server.url());
            try {
                HttpClient.getInstance(context).request("POST", null, "{}");
                fail();
            } catch (NumberFormatException expected) {
                assertEquals(0, server.requests.size());
            } finally {
                System.clearProperty(HttpClient.SERVER_PROPERTY);
            }
        }
    }

    @Test
    public void deviceInfoCarriesScreenSize() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        String report = DeviceInfoReporter.collectDeviceInfo(context).toString();
        assertTrue(report, report.contains(metrics.widthPixels + "" + metrics.heightPixels));
    }
}
