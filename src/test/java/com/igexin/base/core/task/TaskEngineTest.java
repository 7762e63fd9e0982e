/*
 * Tests the task scheduler's queue order, failure handling, periodic runs under wake alarms, and
 * screen gating. The first test uses the singleton engine, whose registered result handlers are
 * moved aside in setUp so only this test's handler, id 77, hears results, and put back in
 * tearDown; the other three build their own TaskScheduler. Results reach the handler on another
 * thread, so waitFor polls the shared list.
 */
package com.igexin.base.core.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.igexin.base.core.task.api.ChainResult;
import com.igexin.base.core.task.api.ResultHandler;
import com.igexin.net.channel.MessageType;
import com.igexin.net.channel.Packet;
import com.igexin.push.conn.task.ConnectTask;
import com.igexin.push.conn.task.DisconnectTask;
import com.igexin.push.control.ConnectionController;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.message.PriorityMessage;
import com.igexin.push.message.LoginResultMessage;
import com.igexin.push.task3.BaseTimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

// the task engine (queue, dispatcher, workers, result handlers, wake alarms, screen state); the system
// service names and broadcast actions are hidden (""), so the alarm service is handed in and "" is the screen-on action
@RunWith(RobolectricTestRunner.class)
public class TaskEngineTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TaskScheduler engine = TaskScheduler.getInstance();
    /**
     * Written by the dispatcher thread and read by the test thread, hence a copy-on-write list.
     */
    private final List<ChainResult> got = new CopyOnWriteArrayList<>();
    /**
     * Handlers already registered with the engine, keyed by id, parked here while each test runs.
     */
    private final Map<Long, ResultHandler> others = new HashMap<>();
    private final ResultHandler handler = new ResultHandler() {
        public long getId() {
            return 77L;
        }

        public boolean handle(ChainResult result) {
            // what the program's start posts (its channel connect, its storage tasks) is not this test's
            if (result instanceof ConnectTask || result instanceof DisconnectTask || result instanceof LoginResultMessage
                    || result.getClass().getName().startsWith(TaskEngineTest.class.getName())) {
                got.add(result);
            }
            return true;
        }
    };
    private Object oldContext;

    @Before
    public void setUp() {
        // The previous context is saved and the application put in its place; tearDown restores
        // it.
        oldContext = CoreConfig.context;
        CoreConfig.context = app;
        engine.init(app);
        // taskMap is guarded by the engine's lock, so it is read and cleared only while holding
        // it.
        engine.lock.lock();
        try {
            others.putAll(engine.taskMap);
            engine.taskMap.clear();
        } finally {
            engine.lock.unlock();
        }
        // Handlers are keyed by id: the first add succeeds and a second add with the same id
        // returns false.
        assertTrue(engine.addTaskHandler(handler));
        assertFalse(engine.addTaskHandler(handler));
    }

    @After
    public void tearDown() {
        // The first test's events pause the pending queue, so it is resumed before the handlers
        // are restored.
        engine.pendingQueue.resume();
        engine.lock.lock();
        try {
            engine.taskMap.clear();
            engine.taskMap.putAll(others);
        } finally {
            engine.lock.unlock();
        }
        // Task.scheduler is pointed back at the shared engine so later tasks submit through it.
        Task.scheduler = engine;
        CoreConfig.context = (android.content.Context) oldContext;
    }

    // a failed task waits out the pause for the login, then is released without reaching a handler
    @Test
    public void connectEventsPassThePauseTheyCauseWhileFailedTasksWaitForTheLogin() {
        // Switching to CONNECT posts a ConnectTask, the first result the handler sees.
        ConnectionController.handleTypeChange(MessageType.CONNECT);
        waitFor(1);
        Task failed = failing();
        // The failing task's exception is kept in its error field instead of reaching the caller,
        // and submitTask returns false.
        assertFalse(engine.submitTask(failed, true, false)); // runs at once, on this thread
        ConnectionController.handleTypeChange(MessageType.DISCONNECT);
        waitFor(2);
        LoginResultMessage login = new LoginResultMessage();
        engine.handleFailedTask(login); // as the socket reader posts a decoded message
        // Wakes the dispatcher thread so it takes the posted login message.
        engine.interruptDispatcher();
        waitFor(3);
        // Results arrive in order: connect, disconnect, then the login message itself.
        assertTrue(got.get(0) instanceof ConnectTask);
        assertTrue(got.get(1) instanceof DisconnectTask);
        assertSame(login, got.get(2));
        assertEquals("boom", failed.error.getMessage());
        // After the first login, a second login message also reaches the handler.
        LoginResultMessage next = new LoginResultMessage();
        engine.handleFailedTask(next);
        engine.interruptDispatcher();
        waitFor(4);
        assertSame(next, got.get(3));
    }

    // a timer runs on the dispatcher, which queues it again for its next time
    @Test
    public void aPeriodicTaskRunsOnceThenWaitsUnderAWakeAlarmThatTheScreenGates() {
        // A scheduler of its own, so the periodic timer and its alarms stay off the singleton.
        TaskScheduler own = new TaskScheduler();
        own.init(app);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // The alarm service is set on the field directly.
        own.alarmManager = alarms;
        final AtomicInteger runs = new AtomicInteger();
        Task timer = new BaseTimerTask(TimeUnit.MINUTES.toMillis(1), (byte) 0) {
            @Override
            public void run() {
                runs.incrementAndGet();
            }
        };
        // repeating makes the task go back into the queue after each run.
        timer.repeating = true;
        timer.setDelay(0, TimeUnit.MILLISECONDS); // due now, then every minute
        long start = System.currentTimeMillis();
        try {
            assertTrue(own.submitTask(timer, false, true));
            // Yields until an alarm shows up or 5 seconds pass; the alarm appears once the timer
            // has run and been queued again.
            for (long end = System.currentTimeMillis() + 5000; shadowOf(alarms).peekNextScheduledAlarm() == null
                    && System.currentTimeMillis() < end; ) {
                Thread.yield();
            }
            assertEquals(1, runs.get());
            assertTrue(own.taskQueue.contains(timer));
            // The next run time is no earlier than start plus timer.priority, and the alarm fires
            // exactly then.
            assertTrue(timer.runAt >= start + timer.priority);
            assertEquals(timer.runAt, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());

            // With the alarm cleared and the screen marked off, scheduling the same time sets no
            // alarm.
            own.cancelWakeAlarm();
            own.screenOn = false;
            own.scheduleWakeAlarm(timer.runAt);
            assertNull(shadowOf(alarms).peekNextScheduledAlarm());
            // The broadcast sets screenOn again, and the scheduler then sets the alarm it did not
            // set while the screen was off.
            app.sendBroadcast(new Intent(""));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(own.screenOn);
            assertEquals(timer.runAt, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());
        } finally {
            // Cancelling the timer, stopping the dispatcher loop and waking it lets its thread
            // finish; the scheduler also has to be unregistered as a receiver.
            timer.cancel();
            own.dispatcher.running = false;
            own.interruptDispatcher();
            app.unregisterReceiver(own);
        }
    }

    @Test
    public void dueTasksComeOutByPriorityThenUrgencyThenInTurn() throws InterruptedException {
        // This scheduler is never initialised, and the test polls taskQueue itself.
        TaskScheduler own = new TaskScheduler();
        Task plain1 = new Task();
        Task plain2 = new Task();
        Task urgent = new Task();
        Task low = new Task();
        low.priority = 5;
        Task later = new Task();
        // Due in an hour, so it is not handed out and stays as the only task left.
        later.setDelay(1, TimeUnit.HOURS);
        Packet head = new Packet();
        // A packet whose content is a PriorityMessage, added as urgent, comes out ahead of the
        // plain urgent task.
        head.content = new PriorityMessage() {
        };
        Task cancelled = new Task();
        cancelled.cancel();
        for (Task task : new Task[]{low, plain1, later, urgent, plain2}) {
            assertTrue(own.addTask(task, task == urgent));
        }
        assertTrue(own.addTask(head, true));
        // Adding a task that is already queued, or one that is cancelled, is refused.
        assertFalse(own.addTask(plain1, false));
        assertFalse(own.addTask(cancelled, false));
        // Order: the priority-message packet, the urgent task, the two plain tasks in the order
        // added, then low with priority 5.
        for (Task task : new Task[]{head, urgent, plain1, plain2, low}) {
            assertSame(task, own.taskQueue.poll());
        }
        assertEquals(1, own.taskQueue.tasks.size());
        assertTrue(own.taskQueue.contains(later));
    }

    @Test
    public void waitingPacketsAreCancelledByTypeAndARunNowTaskSkipsTheQueue() {
        TaskScheduler own = new TaskScheduler();
        Packet packet = new Packet();
        Task other = new Task();
        assertTrue(own.addTask(packet, false));
        assertTrue(own.addTask(other, false));
        // cancelByType cancels and removes the queued Packet while the other task stays; the
        // cancelled packet cannot be added again.
        own.taskQueue.cancelByType(Packet.class);
        assertTrue(packet.cancelled);
        assertFalse(own.taskQueue.contains(packet));
        assertTrue(own.taskQueue.contains(other));
        assertFalse(own.addTask(packet, false));

        final AtomicInteger runs = new AtomicInteger();
        Task now = new Task() {
            @Override
            public void run() {
                runs.incrementAndGet();
            }
        };
        // Passing true as the second argument runs the task at once on this thread; here it
        // returns true, the task is not queued and addTask refuses it afterwards.
        assertTrue(own.submitTask(now, true, false));
        assertEquals(1, runs.get());
        assertFalse(own.taskQueue.contains(now));
        assertFalse(own.addTask(now, false));
    }

    /**
     * A task whose run always throws, with the message boom.
     */
    private static Task failing() {
        return new Task() {
            @Override
            public void run() {
                throw new IllegalStateException("boom");
            }
        };
    }

    /**
     * Yields for up to 5 seconds until got holds count results, then asserts the exact count, so
     * an extra result fails too; the list is shown as the failure message.
     */
    private void waitFor(int count) {
        for (long end = System.currentTimeMillis() + 5000; got.size() < count && System.currentTimeMillis() < end; ) {
            Thread.yield();
        }
        assertEquals(got.toString(), count, got.size());
    }
}
