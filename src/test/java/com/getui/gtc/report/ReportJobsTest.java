package com.getui.gtc.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Service;
import android.content.pm.ServiceInfo;
import android.util.Pair;

import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.cache.LocalStore;
import com.getui.gtc.cache.SdkSettings;
import com.getui.gtc.constants.DeviceIdStore;
import com.getui.gtc.service.SdkLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Delayed;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

// the periodic reports and the push-SDK loader; hidden keys, patterns and separators are ""
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private LocalStore store;

    @Before
    public void setUp() {
        store = SdkSettings.DataManager.getInstance().localStore;
        store.records = null;
        store.lastReportTime = store.lastDeviceInfoTime = 0;
    }

    /** Starts the scheduler afresh (twice) on a queue of its own, runs what it scheduled now; gives the delays. */
    private static List<Long> startSchedulerAndRunTasks() throws Exception {
        Field started = TaskScheduler.class.getDeclaredField("started");
        started.setAccessible(true);
        ((AtomicBoolean) started.get(null)).set(false);
        Field executor = ScheduleQueue.class.getDeclaredField("executor");
        executor.setAccessible(true);
        Object original = executor.get(ScheduleQueue.getInstance());
        ScheduledThreadPoolExecutor queue = new ScheduledThreadPoolExecutor(1);
        executor.set(ScheduleQueue.getInstance(), queue);
        try {
            TaskScheduler.start();
            TaskScheduler.start();
        } finally {
            executor.set(ScheduleQueue.getInstance(), (ScheduledExecutorService) original);
        }
        List<Long> delays = new ArrayList<>();
        for (Runnable task : new ArrayList<>(queue.getQueue())) {
            delays.add(((Delayed) task).getDelay(TimeUnit.MILLISECONDS));
            queue.remove(task);
            task.run();
        }
        queue.shutdownNow();
        return delays;
    }

    // the two reports are scheduled once, 10 s on; the stats line is kept until it can be sent
    @Test
    public void schedulerRunsStatsAndDeviceInfoReports() throws Exception {
        DeviceIdStore.cid = "cid-17";
        List<Long> delays = startSchedulerAndRunTasks();
        assertEquals(2, delays.size());
        for (long delay : delays) {
            assertTrue(delay > 5_000 && delay <= 10_000);
        }
        assertTrue(store.records, store.records.startsWith("cid-17" + DeviceIdStore.appId));
        // the report server is out of reach (hidden URL), so neither report time moves
        assertEquals(0, store.lastReportTime);
        assertEquals(0, store.lastDeviceInfoTime);
    }

    // unsent lines pile up, a missing id adds nothing to a line; the 7-day and 300-record
    // limits never clear them, as the day pattern is hidden and does not parse
    @Test
    public void unsentStatsLinesAccumulate() {
        DeviceIdStore.cid = null;
        String old = "x".repeat(400);
        store.records = old;
        new StatsReporter().run();
        String first = store.records;
        assertTrue(first, first.startsWith(old + DeviceIdStore.appId));
        new StatsReporter().run();
        assertEquals(first + first.substring(old.length()), store.records);
    }

    // the push SDK is handed the load request and its answer goes to the callback
    @Test
    public void loaderHandsRequestToPushSdk() throws Exception {
        SdkLoader loader = new SdkLoader(events::add);
        loader.pushInterface = data -> events.add("bundle " + data.getString(""));
        loader.sendLoadRequest("a", "b", "c", "d", "e");
        // all five values share the hidden key: the last one stands
        assertEquals("bundle e", events.poll(10, TimeUnit.SECONDS));
        assertEquals(true, events.poll(10, TimeUnit.SECONDS));
    }

    // without the push SDK the load fails and the callback is told so
    @Test
    public void loaderWithoutPushSdkReportsFailure() throws Exception {
        new SdkLoader(events::add).sendLoadRequest("a", "b", "c", "d", "e");
        assertEquals(false, events.poll(10, TimeUnit.SECONDS));
    }

    // a manifest service is found by a class it extends, but not by its own class
    @Test
    public void serviceLookupMatchesSubclassesOnly() {
        Pair<ServiceInfo, Class> found = SdkLoader.findServiceInfo(app, Service.class);
        assertEquals(found.first.name, found.second.getName());
        assertSame(Service.class, found.second.getSuperclass());

        Pair<ServiceInfo, Class> own = SdkLoader.findServiceInfo(app, found.second);
        assertNull(own.first);
        assertNull(own.second);
    }
}
