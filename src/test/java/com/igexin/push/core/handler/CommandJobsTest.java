package com.igexin.push.core.handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Service;
import android.content.Intent;

import com.igexin.base.core.task.TaskScheduler;
import com.igexin.base.log.LogUtil;
import com.igexin.base.log.LogUtilTest;
import com.igexin.net.channel.Packet;
import com.igexin.net.channel.SocketManager;
import com.igexin.push.control.ConnectionController;
import com.igexin.push.core.ConnectionConfig;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.StateMachine;
import com.igexin.push.core.bean.MessageRecord;
import com.igexin.push.core.prefs.MessageCache;
import com.igexin.push.message.BasicMessage;
import com.igexin.push.message.CommandMessage;
import com.igexin.push.task3.KeepAliveTask;
import com.igexin.sdk.PushService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

// jobs 21-24 of CommandHandler. Keys, names and command names are hidden (""): a JSON body keeps only its last "" value.
// What goes out is caught where ConnectionController queues it for the socket (SocketManager.pendingTasks; no socket is open).
@RunWith(RobolectricTestRunner.class)
public class CommandJobsTest {
    private final ConnectionController controller = ConnectionConfig.Holder.getInstance().connectionManager;
    private final List<MessageRecord> cache = MessageCache.getInstance().messages;

    @Before
    public void clean() {
        SocketManager.getInstance().pendingTasks.clear();
        cache.clear();
    }

    @After
    public void reset() {
        controller.connected = false;
        CoreConfig.registered = false;
        CoreConfig.online = false;
        CoreConfig.onlineNotified = false;
        CoreConfig.clientId = null;
        CoreConfig.startReason = null;
        CoreConfig.serviceInfoPath = null;
        CoreConfig.reconnectInterval = 0L;
        CoreConfig.statsReportCount = 0;
        CoreConfig.lastStatsResetTime = 0L;
        SocketManager.getInstance().pendingTasks.clear();
        cache.clear();
    }

    /** The session as after login: connected, past the handshake, with a client id. */
    private void loggedIn() {
        controller.connected = true;
        CoreConfig.online = true;
        CoreConfig.clientId = "cid";
    }

    private static List<Object> sent() {
        List<Object> out = new ArrayList<>();
        for (Packet packet : SocketManager.getInstance().pendingTasks) {
            out.add(packet.content);
        }
        return out;
    }

    private static CommandMessage sentCommand() {
        List<Object> sent = sent();
        assertEquals(sent.toString(), 1, sent.size());
        return (CommandMessage) sent.get(0);
    }

    // an app command comes as the push service's start intent (PushReceiver forwards a broadcast's extras).
    // Every command name is hidden, so no action matches one: the handler logs it, and nothing is sent, counted or
    // turned off
    @Test
    public void appCommandsWithHiddenNamesChangeNothing() throws Exception {
        loggedIn();
        List<String> log = LogUtilTest.logLines();
        try {
            for (String action : new String[]{null, "", "bind"}) {
                Robolectric.buildService(PushService.class, new Intent().putExtra("", action)).create()
                        .startCommand(0, 1);
            }
            assertTrue(log.contains("bind"));
        } finally {
            CoreConfig.logEnabled = false;
        }
        assertTrue(sent().isEmpty());
        assertTrue(cache.isEmpty());
        assertEquals(0, CoreConfig.aliasCount);
        assertEquals(0, CoreConfig.feedbackCount);
        assertTrue(CoreConfig.pushOn);
    }

    // the push service hands each start to the core: the reason is kept and an online session is told again
    @Test
    public void serviceStartKeepsTheReasonAndRenotifiesOnline() {
        loggedIn(); // connected: the start asks for no new connection
        PushService service = Robolectric.buildService(PushService.class).create().get();
        assertEquals(Service.START_STICKY, service.onStartCommand(new Intent().putExtra("", "boot"), 0, 1));
        assertEquals("boot", CoreConfig.startReason);
        assertTrue(CoreConfig.onlineNotified);
    }

    @Test
    public void startBookkeepingBranches() throws Exception {
        CoreConfig.startReason = "kept";
        CoreConfig.onlineNotified = true;
        CommandHandler.handleStart(null);
        assertEquals("kept", CoreConfig.startReason);
        assertTrue(CoreConfig.onlineNotified);
        // offline, no reason given: the reason is cleared and the app is not told; the service file is left alone
        // because the hidden file-access probe ("") can never be created
        File info = File.createTempFile("svc", ".bin");
        CoreConfig.serviceInfoPath = info.getPath();
        CommandHandler.handleStart(new Intent());
        assertEquals("", CoreConfig.startReason);
        assertFalse(CoreConfig.onlineNotified);
        assertTrue(info.delete());

        // a forced start only counts when its flag is true; then the reason is read under the same hidden key
        CoreConfig.startReason = "kept";
        CommandHandler.handleForceStart(new Intent());
        CommandHandler.handleForceStart(new Intent().putExtra("", false));
        assertEquals("kept", CoreConfig.startReason);
        CommandHandler.handleForceStart(new Intent().putExtra("", true));
        assertNull(CoreConfig.startReason);
    }

    // online report and event report go out as commands (128) with the client id and a timestamped body
    @Test
    public void reportsGoOutAsCommands() throws Exception {
        loggedIn();
        long before = System.currentTimeMillis();
        CommandHandler.reportOnline();
        CommandMessage online = sentCommand();
        assertEquals(128, online.command);
        assertEquals("cid", online.clientId);
        assertTrue(Long.parseLong(new JSONObject(online.content).getString("")) >= before);

        SocketManager.getInstance().pendingTasks.clear();
        CommandHandler.reportEvent("e1");
        CommandMessage event = sentCommand();
        assertEquals("{\"\":\"e1\"}", event.content);
        assertEquals("cid", event.clientId);
    }

    @Test
    public void heartbeatGoesBeforeLoginAndWaitsForItsAnswer() {
        controller.connected = true;
        CommandHandler.reportOnline();
        assertTrue(sent().isEmpty());
        assertEquals(0, CommandHandler.sendHeartbeat());
        Packet packet = SocketManager.getInstance().pendingTasks.peek();
        assertTrue(packet.content instanceof BasicMessage);
        assertEquals(10, packet.delay);
        assertTrue(packet.trigger != null);
    }

    @Test
    public void resendTakesTheFirstDueRecordUnderTheCap() {
        loggedIn();
        MessageRecord spent = new MessageRecord(1, "{}", (byte) 6, 0);
        spent.count = 2; // maxResendCount 3: the first send and two resends
        MessageRecord recent = new MessageRecord(2, "{}", (byte) 6, System.currentTimeMillis());
        MessageRecord due = new MessageRecord(3, "{\"\":\"AQID\"}", (byte) 6, 0);
        MessageRecord next = new MessageRecord(4, "{}", (byte) 6, 0);
        cache.add(spent);
        cache.add(recent);
        cache.add(due);
        cache.add(next);
        long before = System.currentTimeMillis();
        CommandHandler.resendCachedMessage();
        CommandMessage message = sentCommand();
        assertEquals(due.content, message.content);
        assertArrayEquals(new byte[]{1, 2, 3}, message.extraData);
        assertEquals(1, due.count);
        assertTrue(due.time >= before);
        assertEquals(0, next.count);
        assertEquals(2, spent.count);
        assertEquals(0, recent.count);
    }

    @Test
    public void statsGoOutAtMostSixTimesADay() throws Exception {
        loggedIn();
        CoreConfig.lastStatsResetTime = System.currentTimeMillis();
        CoreConfig.statsReportCount = 6;
        CommandHandler.getInstance().submitStats();
        assertEquals(6, CoreConfig.statsReportCount);

        CoreConfig.lastStatsResetTime = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2);
        CommandHandler.getInstance().submitStats();
        assertEquals(1, CoreConfig.statsReportCount);
        for (int i = 0; i < 100 && sent().isEmpty(); i++) { // the report is built on the task engine's thread
            Thread.sleep(50);
        }
        CommandMessage message = sentCommand();
        assertEquals(128, message.command);
        assertEquals(5, cache.get(0).type);
        assertEquals(message.content, cache.get(0).content);
    }

    // upkeep
    @Test
    public void oldLogsAreSoughtInTheHiddenLogFolderOnly() throws Exception {
        // named as cleanOldLogs expects: the package, one char, a 10-char date, a 4-char ending
        File old = new File(CoreConfig.packageName + "-2000-01-01.log");
        old.createNewFile();
        try {
            CommandHandler.flushLogs();
            assertTrue(old.exists());
        } finally {
            old.delete();
        }
    }

    @Test
    public void expiredUserLogIsSwitchedOffUnlessDebugLogIsOn() {
        try {
            CoreConfig.logEnabled = true;
            CoreConfig.logExpireTime = System.currentTimeMillis() + 60000L;
            CommandHandler.checkTimeout();
            assertTrue(CoreConfig.logEnabled);
            CoreConfig.logExpireTime = 1L;
            LogUtil.enabled = true;
            CommandHandler.checkTimeout();
            assertTrue(CoreConfig.logEnabled);
            LogUtil.enabled = false;
            CommandHandler.checkTimeout();
            assertFalse(CoreConfig.logEnabled);
        } finally {
            LogUtil.enabled = false;
            CoreConfig.logEnabled = false;
            CoreConfig.logExpireTime = 0L;
        }
    }

    @Test
    public void reconnectComesInAboutASecondUnlessAShortIntervalRuns() {
        KeepAliveTask timer = KeepAliveTask.getInstance();
        long saved = timer.priority;
        try {
            CoreConfig.reconnectInterval = 5000L;
            CommandHandler.scheduleReconnect("screen");
            assertEquals(saved, timer.priority);
            for (long interval : new long[]{0L, 20000L}) {
                timer.reschedule(saved, TimeUnit.MILLISECONDS);
                CoreConfig.reconnectInterval = interval;
                CommandHandler.scheduleReconnect("screen");
                assertTrue(String.valueOf(timer.priority), timer.priority >= 1000L && timer.priority <= 1100L);
            }
        } finally {
            timer.reschedule(saved, TimeUnit.MILLISECONDS);
        }
    }

    // stopping first asks for the connectivity service, whose name is hidden (""): the stop ends there, nothing is stopped
    @Test
    public void stopEndsAtTheHiddenConnectivityService() {
        StateMachine machine = StateMachine.getInstance();
        StateMachine.State saved = machine.getState();
        machine.transition(StateMachine.State.HEARTBEAT);
        try {
            CommandHandler.stopPush();
            fail("stopped");
        } catch (NullPointerException expected) {
            assertSame(StateMachine.State.HEARTBEAT, machine.getState());
        } finally {
            machine.transition(saved);
        }
    }

    @Test
    public void coreStartsOnceAndItsTimersAreQueuedOnce() {
        // PushApp has started the core already
        assertTrue(CoreConfig.coreStarted && CoreConfig.heartbeatTaskAdded && CoreConfig.reconnectTaskAdded);
        int queued = TaskScheduler.getInstance().taskQueue.tasks.size();
        CommandHandler.initMessages();
        assertEquals(queued, TaskScheduler.getInstance().taskQueue.tasks.size());
        assertSame(CommandHandler.getInstance(), TaskScheduler.getInstance().taskMap.get(1L));
    }
}
