package com.getui.gtc.dim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import com.getui.gtc.dim.config.ConfigStore;
import com.getui.gtc.dim.device.DeviceUtils;
import com.getui.gtc.dim.deviceinfo.DeviceIdProvider;
import com.getui.gtc.dim.deviceinfo.DeviceInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

// jobs 8 (device and network probes), 9 (handset-maker id lookup), 15 (OS/ROM property parsing); hidden strings are ""
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    // a client asks for the address, a command's output, the network kind and the foreground state
    @Test
    public void probesAnswerAsTheHiddenNamesAllow() {
        assertEquals("19216801", DeviceUtils.formatIpv4(0x0100A8C0)); // low byte first, separator ""
        assertEquals("", DeviceUtils.mapPrefix("10.1.1.1"));
        assertEquals("hi", DeviceUtils.execCommand("echo hi", "d"));
        assertEquals("d", DeviceUtils.execCommand("", "d")); // exec("") fails: the default comes back
        assertEquals("", DeviceUtils.getMacByIp("1.2.3.4")); // the arp command is "" too

        // a wifi network is up, but the services are looked up under the name "": every probe says no
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(DeviceUtils.isNetworkActive(app));
        assertFalse(DeviceUtils.isWifiNetwork(app));
        assertFalse(DeviceUtils.isMobileNetwork(app));
        assertFalse(DeviceUtils.isAppForeground(app));
        assertNull(DeviceUtils.getTelephonyInfo(0, "getImei", app));
    }

    @Test
    public void permissionChecksFollowThePackageManager() {
        String perm = Manifest.permission.READ_CONTACTS;
        assertFalse(DeviceUtils.hasPermission(app, perm));
        // force=true does not stand in for a missing grant
        assertThrows(IllegalStateException.class, () -> DeviceUtils.requirePermission(app, perm, true));
        PackageInfo own = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        own.requestedPermissions = new String[]{perm};
        own.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        assertTrue(DeviceUtils.hasPermission(app, perm));
        DeviceUtils.requirePermission(app, perm, false);
    }

    @Test
    public void fileBytesAndPackageInfo() throws Exception {
        byte[] data = new byte[1300]; // spans three 521-byte buffers
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
        File f = new File(tmp.getRoot(), "b");
        assertTrue(DeviceUtils.writeBytesToFile(data, f));
        assertArrayEquals(data, DeviceUtils.readFileBytes(f));
        File none = new File(tmp.getRoot(), "none");
        assertFalse(DeviceUtils.writeBytesToFile(null, none));
        assertFalse(none.exists());
        assertThrows(FileNotFoundException.class, () -> DeviceUtils.readFileBytes(none));

        assertEquals(app.getPackageName(), DeviceUtils.getPackageInfo2(app, app.getPackageName()).packageName);
        assertNull(DeviceUtils.getPackageInfo2(app, "no.such.pkg"));
    }

    // every maker name is hidden, so no provider is chosen and no id comes back
    @Test
    public void noMakerProviderIsChosen() {
        DeviceIdProvider.appContext = app;
        DeviceIdProvider.sourceReady = true;
        assertNull(DeviceIdProvider.provider);
        assertFalse(DeviceIdProvider.isAvailable());
        assertNull(DeviceIdProvider.getValue());
        // the lookups whose class, authority or uri are hidden find nothing
        assertFalse(new DeviceIdProvider.ReflectionProvider().isPresent(app));
        DeviceIdProvider.UriProvider uri = new DeviceIdProvider.UriProvider();
        assertFalse(uri.isPresent(app));
        assertNull(uri.getId(app));
        assertFalse(new DeviceIdProvider.QueryProvider().isPresent(app));
    }

    // the AIDL path: package check, bind, one transaction with the descriptor, unbind once the id is known
    @Test
    public void boundIdServiceAnswersTheTransaction() throws Exception {
        PackageInfo maker = new PackageInfo();
        maker.packageName = "com.maker.ids";
        maker.setLongVersionCode(3);
        shadowOf(app.getPackageManager()).installPackage(maker);
        List<Integer> codes = new ArrayList<>();
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("maker.IIdService");
                codes.add(code);
                reply.writeNoException();
                reply.writeString("ID-42");
                return true;
            }
        };
        ComponentName cn = new ComponentName("com.maker.ids", "com.maker.ids.IdService");
        shadowOf(app).setComponentNameAndServiceForBindService(cn, service);
        DeviceIdProvider.BaseProvider p =
                new DeviceIdProvider.BaseProvider("com.maker.ids", cn.getClassName(), null, "maker.IIdService");
        assertTrue(p.isPresent(app));
        assertFalse(new DeviceIdProvider.BaseProvider("com.maker.none", null, null, "d").isPresent(app));

        // connect() waits for onServiceConnected, which comes through the main looper
        boolean[] bound = new boolean[1];
        Thread t = new Thread(() -> bound[0] = p.isSupported(app));
        t.start();
        for (int i = 0; i < 200 && t.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            t.join(10);
        }
        assertTrue(bound[0]);
        assertEquals("ID-42", p.getId(app));
        assertEquals(1, codes.size());
        assertEquals(1, (int) codes.get(0)); // protocol version 1
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    // the store listens for scan results; entries split on "" never form a key/value pair
    @Test
    public void configStoreListensAndParsesNoPairs() {
        DeviceInfo.lastScanTime = 0;
        new ConfigStore((byte) 0);
        app.sendBroadcast(new Intent(""));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DeviceInfo.lastScanTime > 0);

        DeviceInfo.customRomProps.clear();
        DeviceInfo.customOsProps.clear();
        ConfigStore.parseEntries("A=B;c=d");
        ConfigStore.parseLowercaseEntries("A=B;c=d");
        ConfigStore.parseEntries(null);
        ConfigStore.parseLowercaseEntries("");
        assertTrue(DeviceInfo.customRomProps.isEmpty());
        assertTrue(DeviceInfo.customOsProps.isEmpty());
    }
}
