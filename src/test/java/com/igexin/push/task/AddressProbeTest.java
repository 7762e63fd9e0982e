/*
 * Tests four pieces: XfrManager's refresh timer (KeepAliveTask), the Wi-Fi channel's probing and
 * ordering of server addresses, the retry state ConnectResult saves and restores, and
 * AddressEntry's choice between a probed address and its host. reset runs before and after each
 * test. It clears the singletons through their static instance fields and cancels queued
 * StorageTask and KeepAliveTask entries, so no timer or database write from one test fires during
 * the next. It also resets the CoreConfig and SDKUrlConfig values the tests change.
 */
package com.igexin.push.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.igexin.base.core.task.TaskScheduler;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.CoreConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

// server-address selection and probing. Hidden JSON keys are all "", so a saved entry or state is {"": last
// value}; the network service is looked up under the name "", where a test puts it when it needs a network
@RunWith(RobolectricTestRunner.class)
public class AddressProbeTest {
    /**
     * Read once per test instance, so reset can restore the interval after a test shortens it.
     */
    private final long keepAliveInterval = PushConstants.keepAliveIntervalMillis;

    @Before
    public void context() throws Exception {
        reset(); // the program may have made the channels with another list
        // saving the address list queues a database write on the engine, which opens the database with it
        CoreConfig.context = RuntimeEnvironment.getApplication();
    }

    @After
    public void reset() throws Exception {
        CoreConfig.context = null;
        CoreConfig.appContext = null;
        CoreConfig.networkAvailable = false;
        clearSingleton(XfrManager.class);
        // Queued tasks are cancelled before the singletons are cleared, because cleared instances
        // could no longer be reached to cancel them.
        TaskScheduler.getInstance().taskQueue.cancelByType(StorageTask.class);
        TaskScheduler.getInstance().taskQueue.cancelByType(KeepAliveTask.class);
        clearSingleton(KeepAliveTask.class);
        clearSingleton(WifiXfrChannel.class);
        // The static running flag is not tied to the instance, so it is cleared separately.
        KeepAliveTask.running.set(false);
        PushConstants.keepAliveIntervalMillis = keepAliveInterval;
        SDKUrlConfig.setXfrAddress(null);
        SDKUrlConfig.setConnectAddress(null);
        CoreConfig.connectionInfoAlt = null;
        CoreConfig.sessionInfoAlt = null;
    }

    @Test
    public void refreshTimerStartsOnlyWithSeveralAddressesAndWaitsItsInterval() {
        KeepAliveTask timer = KeepAliveTask.getInstance();
        timer.reschedule(1, TimeUnit.HOURS); // not due while this test looks at the engine's queue
        SDKUrlConfig.setXfrAddress(new String[]{"tcp://127.0.0.1:1"});
        XfrManager.start();
        // With only one address, start does not queue the timer.
        assertFalse(TaskScheduler.getInstance().taskQueue.contains(timer));

        SDKUrlConfig.setXfrAddress(new String[]{"tcp://127.0.0.1:1", "tcp://127.0.0.1:2"});
        XfrManager.start();
        // With two addresses, the same start queues it.
        assertTrue(TaskScheduler.getInstance().taskQueue.contains(timer));

        PushConstants.keepAliveIntervalMillis = 5000L;
        long before = System.currentTimeMillis();
        // With the interval set to 5000, execute sets priority to 5000 and runAt to 5000 ms after
        // the moment it ran. That moment lies between before and now, which gives the bounds
        // checked.
        timer.execute();
        assertEquals(5000L, timer.priority);
        assertTrue(timer.runAt >= before + 5000L && timer.runAt <= System.currentTimeMillis() + 5000L);
        // No network service is registered under the empty name in this test, so the timer finds
        // no network.
        assertFalse(CoreConfig.networkAvailable);

        // stop cancels the timer and turns off repeating.
        timer.stop();
        assertTrue(timer.cancelled);
        assertFalse(timer.repeating);

        // a later start with several addresses runs a timer again
        KeepAliveTask again = KeepAliveTask.getInstance();
        again.reschedule(1, TimeUnit.HOURS);
        // The timer obtained after stop is not cancelled and is queued again by the next start.
        XfrManager.start();
        assertFalse(again.cancelled);
        assertTrue(TaskScheduler.getInstance().taskQueue.contains(again));
    }

    @Test
    public void wifiChannelProbesItsAddressesPutsTheReachableFirstAndSavesTheList() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            int closedPort;
            // A socket is opened and closed only to get a port that nothing listens on.
            try (ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                closedPort = gone.getLocalPort();
            }
            String bad = "tcp://127.0.0.1:" + closedPort;
            String good = "tcp://127.0.0.1:" + server.getLocalPort();
            SDKUrlConfig.setXfrAddress(new String[]{bad, good});

            WifiXfrChannel channel = WifiXfrChannel.getInstance();
            // Before any probe, the entries keep the given order, with the closed port first.
            assertEquals(bad, channel.state.sortedEntries.get(0).getHost());
            // the refresh timer finds Wi-Fi up; the list was never probed, so the Wi-Fi channel probes it now
            wifiUnderHiddenName();
            KeepAliveTask.getInstance().execute();
            assertTrue(CoreConfig.networkAvailable);
            assertSame(channel, XfrManager.getInstance().getCurrentChannel());
            for (ConnectivityChecker checker : channel.xfrEntries.values()) {
                // Each probe is awaited, for at most 10 seconds, so the order is only checked once
                // all probes have ended.
                checker.future.get(10, TimeUnit.SECONDS);
            }

            AddressEntry first = channel.state.sortedEntries.get(0);
            AddressEntry second = channel.state.sortedEntries.get(1);
            assertEquals(good, first.getHost());
            // The probed address is the IP joined directly with the port, with no separator.
            assertEquals("127.0.0.1" + server.getLocalPort(), first.address);
            assertTrue(first.getExpireTime() < 2500L);
            assertEquals(bad, second.getHost());
            assertNull(second.address);
            // A failed probe gets an expire time of Integer.MAX_VALUE, which sorts it after every
            // reachable entry.
            assertEquals(Integer.MAX_VALUE, second.getExpireTime());
            // xfrsByKey maps each host string to the same entry object held in the sorted list.
            assertSame(first, channel.xfrsByKey.get(good));

            // check makes the first sorted entry the connect address.
            channel.state.check();
            assertEquals(good, SDKUrlConfig.getConnectAddress());

            // the reachable entry is saved five seconds after its probe; the failed one is left out
            ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
            // The save happens on the engine's thread, so the test polls in real time for up to
            // five seconds.
            long end = System.currentTimeMillis() + 5000L;
            while (CoreConfig.connectionInfoAlt == null && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            assertEquals("{\"\":[{\"\":1}]}", CoreConfig.connectionInfoAlt);
        }
    }

    @Test
    public void savedStateComesBackAndFailuresMoveToTheNextAddress() {
        SDKUrlConfig.setXfrAddress(new String[]{"tcp://127.0.0.1:1", "tcp://127.0.0.1:2"});
        // A saved {"":1} restores retryCount 1, a PENDING state and a set stateChanged flag.
        CoreConfig.sessionInfoAlt = "{\"\":1}";
        WifiXfrChannel channel = WifiXfrChannel.getInstance();
        ConnectResult state = channel.state;
        assertSame(ConnectResult.StateType.PENDING, state.state);
        assertTrue(state.stateChanged.get());
        assertEquals(1, state.retryCount);

        state.reset();
        // Each reset adds one retry and moves to the next address: 1 becomes 2, and the index goes
        // to 1.
        assertEquals(2, state.retryCount);
        assertEquals(1, state.currentIndex);
        state.reset();
        // With two addresses, the next reset wraps the index back to 0.
        assertEquals(0, state.currentIndex);
        state.setState(ConnectResult.StateType.CONFIRMED);
        // Setting CONFIRMED clears the stateChanged flag.
        assertFalse(state.stateChanged.get());
        channel.saveState();
        // saveState writes the current retryCount of 2 as {"":2}.
        assertEquals("{\"\":2}", CoreConfig.sessionInfoAlt);

        state.release();
        // release sets both the retry count and the last failure time back to 0.
        assertEquals(0, state.retryCount);
        assertEquals(0L, state.lastFailTime);
    }

    @Test
    public void probedAddressIsUsedUntilItFailsThenTheHostIsLookedUpAgain() {
        AddressEntry entry = new AddressEntry("tcp://127.0.0.1:1", 1);
        // With no probed address, resolve returns the host string.
        assertEquals("tcp://127.0.0.1:1", entry.resolve(false));
        entry.update("127.0.0.11", 3L, System.currentTimeMillis());
        // Once update has stored a fresh address, resolve(true) returns that address.
        assertEquals("127.0.0.11", entry.resolve(true));
        assertTrue(entry.isAvailable());
        // one failure: back to the host name, and the address is forgotten
        assertEquals("tcp://127.0.0.1:1", entry.resolve(true));
        assertNull(entry.address);
        assertFalse(entry.isAvailable());
        // The first availability check after a failure answers false, and the next one answers
        // true.
        assertTrue(entry.isAvailable());
        // an address older than its time to live is not used
        entry.update("127.0.0.11", 3L, System.currentTimeMillis() - PushConstants.addressTtl - 1L);
        assertEquals("tcp://127.0.0.1:1", entry.resolve(false));
    }

    /**
     * Marks a connected Wi-Fi network as active and registers the ConnectivityManager under the
     * empty name on the application's base context. appContext is set to the application so the
     * timer can look the service up there.
     */
    private static void wifiUnderHiddenName() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService("", manager);
        CoreConfig.appContext = app;
    }

    /**
     * Sets the class's static instance field to null, so the next getInstance builds a fresh
     * object.
     */
    private static void clearSingleton(Class<?> type) throws Exception {
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }
}
