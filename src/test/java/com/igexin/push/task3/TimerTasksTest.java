/*
 * Checks the engine's timers: the startup heartbeat timer that stamps CoreConfig.lastCheckTime
 * once per heartbeat interval, the polling task that re-arms the reconnect task and swaps in a
 * back-off clock, and startPolling's single queuing. Setup takes off the startup task the program
 * queued by itself and marks the core as started. Teardown cancels the queued tasks, clears the
 * singletons by reflection and restores the flags, settings and clock the tests change. All tests
 * share the engine's one task queue and the one clock holder, so each test must undo what it
 * changed.
 */
package com.igexin.push.task3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.igexin.base.core.task.TaskScheduler;
import com.igexin.push.c.BackOffDelayProvider;
import com.igexin.push.config.ServerSettings;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.handler.CommandHandler;
import com.igexin.push.task2.ClockHolder;
import com.igexin.push.task2.DelayProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

// the heartbeat, reconnect and polling timers on the task engine; the core counts as started (its
// "added"/"started" flags are set), and the network service name is hidden (""), so the network counts as unknown
@RunWith(RobolectricTestRunner.class)
public class TimerTasksTest {
    private final TaskScheduler engine = TaskScheduler.getInstance();
    private final ClockHolder clocks = ClockHolder.Holder.getInstance();
    /**
     * The original clock, kept so reset can undo the fixed clock and the back-off clock that the
     * polling test installs.
     */
    private final DelayProvider clock = clocks.clock;
    /**
     * Saved when the test object is built, so reset can put back the expiry that the polling test
     * sets to zero.
     */
    private final long expireTime = ServerSettings.expireTime;

    @Before
    public void coreLooksStarted() throws Exception {
        // the program's start has queued its own heartbeat timer: take it off
        engine.taskQueue.cancelByType(StartupTask.class);
        // A static field is set with a null target; this drops the singleton that the cancelled
        // startup timer belongs to.
        field(StartupTask.class, "instance").set(null, null);
        // Tests that want initialisation to queue a timer clear its flag themselves, as the
        // heartbeat test does before it expects init to set the flag again.
        CoreConfig.heartbeatTaskAdded = true;
        CoreConfig.reconnectTaskAdded = true;
        CoreConfig.coreStarted = true;
    }

    @After
    public void reset() throws Exception {
        // cancel() stops the current startup task, and cancelByType then removes any StartupTask
        // still waiting in the engine queue, so no heartbeat carries over into the next test.
        StartupTask.getInstance().cancel();
        engine.taskQueue.cancelByType(StartupTask.class);
        engine.taskQueue.cancelByType(PollingTask.class);
        PollingTask polling = PollingTask.SingletonHolder.getInstance();
        // PollingTask lives in a holder singleton, so its cancelled flag and its started guard
        // survive between tests; a fresh AtomicBoolean(false) lets the next startPolling queue it
        // again.
        polling.cancelled = false;
        field(PollingTask.class, "started").set(polling, new AtomicBoolean(false));
        field(StartupTask.class, "instance").set(null, null);
        field(KeepAliveTask.class, "instance").set(null, null);
        CoreConfig.heartbeatTaskAdded = false;
        CoreConfig.reconnectTaskAdded = false;
        CoreConfig.coreStarted = false;
        CoreConfig.networkAvailable = false;
        CoreConfig.online = false;
        CoreConfig.lastCheckTime = 0L;
        CoreConfig.nextDelay = 0L;
        ServerSettings.heartbeatInterval = 0;
        ServerSettings.expireTime = expireTime;
        clocks.clock = clock;
        clocks.enabled = false;
    }

    @Test
    public void heartbeatTimerRunsOnTheEngineOncePerInterval() throws Exception {
        // A one-second interval; the later check that two stamps are at least 900 ms apart leaves
        // 100 ms of slack for timer jitter.
        ServerSettings.heartbeatInterval = 1;
        CoreConfig.heartbeatTaskAdded = false;
        engine.init(RuntimeEnvironment.getApplication());
        CommandHandler.initMessages();
        assertTrue(CoreConfig.heartbeatTaskAdded);

        long first = awaitCheckTimeOtherThan(0L);
        // After the first stamp, 300 ms is well inside one interval, so an unchanged lastCheckTime
        // shows the timer did not fire early.
        Thread.sleep(300);
        assertEquals("ran again before it was due", first, CoreConfig.lastCheckTime);
        long second = awaitCheckTimeOtherThan(first);
        assertTrue(second - first >= 900L);
    }

    @Test
    public void pollingWakesTheReconnectTimerOnlyWhenOnlineAndPutsTheBackOffBack() {
        CoreConfig.online = true;
        CoreConfig.networkAvailable = true;
        CoreConfig.stopped = false;
        ServerSettings.expireTime = 0L;
        // Enabling the holder with a fixed clock that returns 5 lets polling replace it; the later
        // instanceof check shows that execute swapped in the back-off clock.
        clocks.enabled = true;
        clocks.clock = () -> 5L;

        PollingTask polling = new PollingTask();
        KeepAliveTask reconnect = KeepAliveTask.getInstance();
        // The reconnect task starts out twenty minutes away: 20 × 60 × 1000 = 1200000 ms.
        assertEquals(1200000L, reconnect.priority);
        polling.execute();
        assertEquals(ServerSettings.pollingInterval, polling.priority);
        assertTrue(clocks.clock instanceof BackOffDelayProvider);
        // The back-off clock's 100 ms delay is stored in nextDelay and becomes the reconnect
        // task's priority, so the reconnect task falls due almost at once.
        assertEquals(100L, CoreConfig.nextDelay);
        assertEquals(100L, reconnect.priority);

        // the reconnect timer finds the network unknown and waits twenty minutes; polling then leaves it alone
        reconnect.execute();
        // The hidden service name makes the network lookup find nothing, so execute clears
        // networkAvailable and sets its own delay back to 1200000.
        assertFalse(CoreConfig.networkAvailable);
        assertEquals(1200000L, reconnect.priority);
        // With the network now unavailable, the second poll does not shorten the reconnect delay.
        polling.execute();
        assertEquals(1200000L, reconnect.priority);
    }

    @Test
    public void startPollingQueuesTheTimerOnceDueAfterItsInterval() {
        PollingTask polling = PollingTask.SingletonHolder.getInstance();
        long before = System.currentTimeMillis();
        polling.startPolling();
        // The second call must not queue a second copy; contains only proves the task is queued,
        // while the started guard keeps the second call from adding it again.
        polling.startPolling();
        assertTrue(engine.taskQueue.contains(polling));
        assertEquals(ServerSettings.pollingInterval, polling.priority);
        // runAt is an absolute time, at least the time read before the call plus the polling
        // interval.
        assertTrue(polling.runAt >= before + ServerSettings.pollingInterval);
        // Makes sure the priority set is the polling interval and not the week-long value.
        assertNotEquals(PollingTask.WEEK_MILLIS, polling.priority);
    }

    /**
     * Waits in 5 ms steps for lastCheckTime to move away from old and gives up after five seconds;
     * the assertion then turns a timeout into a failure instead of returning the stale value.
     */
    private static long awaitCheckTimeOtherThan(long old) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000L;
        while (CoreConfig.lastCheckTime == old && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertNotEquals(old, CoreConfig.lastCheckTime);
        return CoreConfig.lastCheckTime;
    }

    /**
     * Looks up a declared field, private ones included, and opens it for get and set; throws
     * NoSuchFieldException if the class declares no such name.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
