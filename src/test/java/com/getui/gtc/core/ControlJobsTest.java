package com.getui.gtc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.cache.LocalStore;
import com.getui.gtc.cache.SdkSettings;
import com.getui.gtc.config.DimConfigLoader;
import com.getui.gtc.constants.DeviceIdStore;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;
import com.getui.gtc.dyc.config.ConfigApi;
import com.getui.gtc.report.TaskScheduler;
import com.getui.gtc.server.ServerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

// the control plane, the client-id bootstrap and the server config, as PushApp starts them; hidden keys are ""
@RunWith(RobolectricTestRunner.class)
public class ControlJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final BlockingQueue<String> told = new LinkedBlockingQueue<>();
    private final GtcIdCallback callback = new GtcIdCallback.Stub() {
        @Override
        public void onSuccess(String id) {
            told.add(String.valueOf(id));
        }

        @Override
        public void onFailure(String message) {
        }
    };
    private LocalStore store;

    @Before
    public void setUp() throws Exception {
        // the periodic reports are tested on their own; keep the control plane from scheduling them 10 s on
        Field started = TaskScheduler.class.getDeclaredField("started");
        started.setAccessible(true);
        ((AtomicBoolean) started.get(null)).set(true);
        store = SdkSettings.DataManager.getInstance().localStore;
        store.clientId = null;
        store.generatedId = null;
        DeviceIdStore.cid = DeviceIdStore.did = DeviceIdStore.hid = null;
        DeviceIdStore.getCallbacks().clear();
    }

    @After
    public void tearDown() throws Exception {
        DeviceIdStore.primaryServerStr = DeviceIdStore.secondaryServerStr = DeviceIdStore.thirdServerStr = null;
        DeviceIdStore.appId = app.getPackageName();
        DeviceIdStore.appKey = DeviceIdStore.channelId = "";
        System.clearProperty(ServerManager.SERVER_PROPERTY);
        flushScheduleQueue();
    }

    /** The callback is told before it joins the list, on the controller's thread: waits for it to join. */
    private void awaitCallbackListed() {
        for (long end = System.currentTimeMillis() + 5000; !DeviceIdStore.getCallbacks().contains(callback)
                && System.currentTimeMillis() < end; ) {
            Thread.yield();
        }
        assertTrue(DeviceIdStore.getCallbacks().contains(callback));
    }

    /** Waits until the SDK's schedule queue has run what is due now. */
    private static void flushScheduleQueue() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        ScheduleQueue.getInstance().addSchedule(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    // the stored id is handed out at once and to the callback; started SDKs are recorded
    @Test
    public void controlPlaneHandsOutClientIdAndSyncsSdks() throws Exception {
        store.clientId = "cid-12";
        SdkController controller = new SdkController((byte) 0);
        SdkInfo info = new SdkInfo.Builder().moduleName("mod").version("1").build();
        controller.initSdk(info);

        assertEquals("cid-12", controller.requestClientId(callback));
        assertEquals("cid-12", told.poll(10, TimeUnit.SECONDS));
        assertSame(info, controller.client.get("mod"));
        SdkInfo own = controller.client.get("");
        assertEquals("cid-12", own.getCid());
        assertEquals(app.getPackageName(), own.getAppid());
        awaitCallbackListed();
    }

    // no ids, or ids that no stored action batch holds, leave the stored configs as they were
    @Test
    public void cancelTasksKeepsConfigsWithoutTheAction() throws Exception {
        store.clientId = "cid-12";
        SdkController controller = new SdkController((byte) 0);
        Map<String, String> config = new HashMap<>(Collections.singletonMap("", "{\"\":[]}"));
        ConfigApi.saveConfig(app, "sdk", config);

        controller.cancelTasks(null);
        controller.cancelTasks(new int[] {0, 7});
        controller.requestClientId(callback);
        assertEquals("cid-12", told.poll(10, TimeUnit.SECONDS));
        assertEquals(config, ConfigApi.getAllConfigs(app).get("sdk"));
    }

    // the manifest's meta-data sets the ids and the server list, led by the configured server
    @Test
    public void bootstrapReadsMetaDataAndStoredClientId() throws Exception {
        Bundle meta = new Bundle();
        meta.putString("", "ab");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        System.setProperty(ServerManager.SERVER_PROPERTY, "http://127.0.0.1:1");
        store.clientId = "cid-13";

        DeviceIdStore.init();
        DeviceIdStore.registerCallback(callback);

        assertEquals("cid-13", DeviceIdStore.cid);
        assertEquals("cid-13", told.poll());
        assertEquals("ab", DeviceIdStore.appId);
        assertEquals("ab", DeviceIdStore.appKey);
        assertEquals("ab", DeviceIdStore.channelId);
        List<String> servers = new ArrayList<>();
        String server = ServerManager.getServer("");
        servers.add(server);
        while (ServerManager.switchServer("", server)) {
            server = ServerManager.getServer("");
            servers.add(server);
        }
        // the separator is hidden (""), so the list splits into single characters
        assertEquals(List.of("http://127.0.0.1:1", "a", "b"), servers);
    }

    // an unreadable cache file is passed over, the generated id stands in, and a failed
    // server lookup keeps it unsaved with the callbacks still waiting
    @Test
    public void bootstrapFallsBackToGeneratedIdWhenServerLookupFails() throws Exception {
        DeviceIdStore.saveToFile("abc");
        File cache = new File(android.os.Environment.getExternalStorageDirectory(), app.getPackageName());
        assertTrue(cache.exists());
        assertEquals(0, cache.length()); // the cache charset is hidden: nothing is written
        store.generatedId = "did-13";

        DeviceIdStore.init();
        DeviceIdStore.registerCallback(callback);
        flushScheduleQueue();

        assertEquals("did-13", DeviceIdStore.cid);
        assertEquals("did-13", told.poll());
        assertNull(told.poll());
        assertNull(store.clientId);
        awaitCallbackListed();
    }

    // the server's values reach the device-info settings
    @Test
    public void serverConfigIsAppliedToSettings() {
        DimConfigLoader.InstanceHolder.getInstance();
        DimConfigLoader.applyConfig(Collections.singletonMap("", "7"));
        assertEquals("7", DimManager.getInstance().get(new DimRequest.Builder().key("").build()));
    }

    // no config changes nothing; an entry that fails the number parsing does not stop the
    // plain values after it
    @Test
    public void emptyOrUnparsableConfigStoresNoIntervals() {
        DimConfigLoader.applyConfig(null);
        DimConfigLoader.applyConfig(new HashMap<>());
        assertNull(DimManager.getInstance().get(new DimRequest.Builder().key("").build()));
        assertTrue(app.getSharedPreferences("gtc_dim", 0).getAll().isEmpty());

        DimConfigLoader.applyConfig(Collections.singletonMap("", "x"));
        Map<String, ?> stored = app.getSharedPreferences("gtc_dim", 0).getAll();
        assertEquals("x", stored.get(""));
    }
}
