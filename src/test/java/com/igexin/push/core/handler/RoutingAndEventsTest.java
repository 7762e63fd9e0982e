/*
 * Checks that CommandHandler turns each server message into its action and reacts to connection
 * events passed through the task engine. CommandHandler, ConnectionConfig, TaskScheduler and
 * SocketManager are singletons shared by every test, so state leaks between tests unless it is
 * reset. setUp pauses the socket handler's looper, which keeps posted messages queued where
 * hasMessages can see them. It also puts the connectivity service under the empty name. tearDown
 * empties CHECK from that queue, unpauses the looper, resumes the engine's pending queue and
 * resets every CoreConfig and controller field the tests touch.
 */
package com.igexin.push.core.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.igexin.base.core.task.TaskScheduler;
import com.igexin.net.channel.MessageType;
import com.igexin.net.channel.Packet;
import com.igexin.net.channel.SocketManager;
import com.igexin.push.conn.task.DisconnectTask;
import com.igexin.push.control.ConnectionController;
import com.igexin.push.control.ConnectionControllerTest;
import com.igexin.push.core.ConnectionConfig;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.StateMachine;
import com.igexin.push.message.BasicMessage;
import com.igexin.push.message.BindRequest;
import com.igexin.push.message.LoginResultMessage;
import com.igexin.push.message.PushMessage;
import com.igexin.push.message.PayloadMessage;
import com.igexin.push.message.ReplyMessage;
import com.igexin.push.message.StatusMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

// jobs 19 and 20: CommandHandler routes server messages to their actions and handles connection events
@RunWith(RobolectricTestRunner.class)
public class RoutingAndEventsTest {
    /**
     * The code the tests look for on the socket handler after an accepted reply: one below
     * MessageType.MSG_CHECK.
     */
    private static final int CHECK = MessageType.MSG_CHECK - 1;
    private final CommandHandler handler = CommandHandler.getInstance();
    private ConnectionController controller;
    private Handler socketHandler;

    @Before
    public void setUp() {
        controller = ConnectionConfig.Holder.getInstance().connectionManager;
        socketHandler = ConnectionConfig.Holder.getInstance().handler;
        // While the looper is paused, a message posted by the handler stays queued instead of
        // running, so the reply checks below can observe it.
        shadowOf(socketHandler.getLooper()).pause();
        // the network checks ask for the connectivity service under its hidden name ("")
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setSystemService("", app.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    @After
    public void tearDown() {
        socketHandler.removeMessages(CHECK); // what the channel reports stays
        shadowOf(socketHandler.getLooper()).unPause();
        shadowOf(RuntimeEnvironment.getApplication()).setSystemService("", null);
        // If a test left the engine's pending queue held, the next test would stall, so it is
        // resumed here.
        TaskScheduler.getInstance().pendingQueue.resume();
        controller.connected = false;
        CoreConfig.online = false;
        CoreConfig.sessionActive = false;
        CoreConfig.curSeqId = 0L;
        CoreConfig.curAppKey = null;
        CoreConfig.curToken = null;
        SocketManager.getInstance().pendingTasks.clear();
    }

    /**
     * Builds a StatusMessage with only its status value set, for the status cases of the routing
     * test.
     */
    private static StatusMessage status(int value) {
        StatusMessage message = new StatusMessage();
        message.status = value;
        return message;
    }

    @Test
    public void routesEachServerMessageToTheActionForItsType() {
        // A non-zero interval is set first, so the check below shows that a login result resets it
        // to 0.
        CoreConfig.reconnectInterval = 99L;
        assertTrue(handler.handle(new LoginResultMessage()));
        assertTrue(CoreConfig.online);
        assertEquals(0L, CoreConfig.reconnectInterval);

        assertTrue(handler.handle(new BasicMessage()));
        // A BasicMessage is routed to a heartbeat step, which puts the state machine into
        // HEARTBEAT.
        assertEquals(StateMachine.State.HEARTBEAT, StateMachine.getInstance().getState());

        ReplyMessage refused = new ReplyMessage();
        refused.code = 1;
        // A reply with code 1 posts no CHECK, and a reply with code 0 does. The order matters
        // because the queue is only ever checked for presence.
        handler.handle(refused);
        assertFalse(socketHandler.hasMessages(CHECK));
        ReplyMessage ok = new ReplyMessage();
        ok.code = 0;
        handler.handle(ok);
        assertTrue(socketHandler.hasMessages(CHECK));

        // Starting from a connected state shows that status 0 leaves the connection alone, while
        // status 1 marks the session active and drops it.
        controller.connected = true;
        handler.handle(status(0));
        assertTrue(controller.connected);
        handler.handle(status(1));
        assertTrue(CoreConfig.sessionActive);
        assertFalse(controller.connected);

        PushMessage unknown = new PushMessage();
        unknown.type = 3;
        // A push type with no action of its own is still accepted (true). Only null is rejected.
        assertTrue(handler.handle(unknown));
        assertFalse(handler.handle(null));
    }

    @Test
    public void newSessionIdIsTakenWithItsKeyAndTokenAndEveryOneSendsABind() {
        // An online, connected state and an appId are set up, so the queued bind can be checked
        // against them.
        CoreConfig.online = true;
        controller.connected = true;
        CoreConfig.appId = "app";
        CoreConfig.curToken = "old";
        PayloadMessage message = new PayloadMessage();
        message.seqId = 5L;
        message.appKey = "k";
        message.token = "t";
        handler.handle(message);
        assertEquals(5L, CoreConfig.curSeqId);
        assertEquals("k", CoreConfig.curAppKey);
        assertEquals("t", CoreConfig.curToken);
        // The bind is taken from SocketManager's pending tasks. It carries the appId in a
        // BindRequest and a delay of 10.
        Packet bind = SocketManager.getInstance().pendingTasks.poll();
        assertEquals("app", ((BindRequest) bind.content).appId);
        assertEquals(10L, bind.delay);

        // without key and token only the session id changes
        PayloadMessage bare = new PayloadMessage();
        bare.seqId = 6L;
        handler.handle(bare);
        assertEquals(6L, CoreConfig.curSeqId);
        assertEquals("k", CoreConfig.curAppKey);
        assertTrue(SocketManager.getInstance().pendingTasks.poll().content instanceof BindRequest);
        // the same session id again changes nothing, but still binds
        PayloadMessage same = new PayloadMessage();
        same.seqId = 6L;
        same.appKey = "k2";
        same.token = "t2";
        handler.handle(same);
        assertEquals("k", CoreConfig.curAppKey);
        assertTrue(SocketManager.getInstance().pendingTasks.poll().content instanceof BindRequest);
        // appId is cleared here because tearDown does not reset it.
        CoreConfig.appId = null;
    }

    @Test
    public void theEngineHandsDisconnectEventsAndDecodedMessagesToTheHandler() throws Exception {
        controller.connected = true;
        Packet waiting = new Packet();
        // This packet is delayed by an hour, so it is still waiting in the engine when the
        // disconnect runs.
        waiting.setDelay(1L, TimeUnit.HOURS);
        TaskScheduler.getInstance().addTask(waiting, false);
        TaskScheduler.getInstance().submitTask(new DisconnectTask(), false, true);
        // The disconnect runs on the engine's thread, so the test polls until the controller
        // reports disconnected.
        ConnectionControllerTest.await(() -> !controller.connected);
        // packets still queued in the engine are dropped
        assertTrue(waiting.cancelled);
        assertFalse(TaskScheduler.getInstance().taskQueue.contains(waiting));
        assertEquals(StateMachine.State.DISCONNECTED, StateMachine.getInstance().getState());

        // a decoded message, as the socket reader hands it on (it also lets held results through again)
        TaskScheduler.getInstance().handleFailedTask(new LoginResultMessage());
        // After the dispatcher is interrupted, the test polls until the login result has set
        // online. That is the same effect that routing it directly has in the first test.
        TaskScheduler.getInstance().interruptDispatcher();
        ConnectionControllerTest.await(() -> CoreConfig.online);

        // onEvent rejects an object that is not one of its events.
        assertFalse(handler.onEvent("not an event"));
    }
}
