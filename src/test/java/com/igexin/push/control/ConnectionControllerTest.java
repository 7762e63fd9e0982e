/*
 * Tests ConnectionController against shared objects the running core has already set up: the
 * controller and socket Handler from ConnectionConfig, SocketManager, StateMachine and
 * CoreConfig's static flags. setUp pauses the socket Handler's looper, so connect and check
 * requests stay queued and can be inspected instead of run. tearDown unpauses the looper and
 * resets each flag, queue and service registration the tests touch, because these outlive a test.
 * One test uses a real loopback ServerSocket to see bytes leave and an answer come back. The
 * others check return codes, the pending packet queue and the Handler's queued messages.
 */
package com.igexin.push.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.igexin.base.core.task.TaskScheduler;
import com.igexin.base64.ChainNode;
import com.igexin.net.channel.MessageType;
import com.igexin.net.channel.Packet;
import com.igexin.net.channel.PushChannelTest;
import com.igexin.net.channel.SocketManager;
import com.igexin.net.channel.StreamReader;
import com.igexin.push.config.ServerSettings;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.ConnectionConfig;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.StateMachine;
import com.igexin.push.message.BasicMessage;
import com.igexin.push.message.BindRequest;
import com.igexin.push.message.MessageBase;
import com.igexin.push.message.StatusMessage;
import com.igexin.push.task2.RetryPolicy;
import com.igexin.push.task3.KeepAliveTask;
import com.igexin.sdk.PushService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;

// connection control (type change, reconnect, heartbeat, send); the core is started by PushApp
@RunWith(RobolectricTestRunner.class)
public class ConnectionControllerTest {
    /**
     * The message code the controller posts on the socket Handler for a network check. Tests
     * assert whether one is queued, and tearDown removes it.
     */
    private static final int CHECK = MessageType.MSG_CHECK - 1;
    /**
     * The core's single controller instance, not a fresh one, so state one test sets is seen by
     * the next unless tearDown resets it.
     */
    private ConnectionController controller;
    private Handler socketHandler;

    @Before
    public void setUp() throws Exception {
        controller = ConnectionConfig.Holder.getInstance().connectionManager;
        PushChannelTest.closeChannel(); // what earlier tests left on the channel
        socketHandler = ConnectionConfig.Holder.getInstance().handler;
        // the socket thread is held, so a connect request stays in its queue
        shadowOf(socketHandler.getLooper()).pause();
        // the network checks ask for the connectivity service under its hidden name ("")
        Application app = RuntimeEnvironment.getApplication();
        // Registers the real connectivity manager under the empty name the code asks for; tearDown
        // takes it out again.
        shadowOf(app).setSystemService("", app.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    @After
    public void tearDown() {
        socketHandler.removeMessages(CHECK); // what the channel reports stays
        shadowOf(socketHandler.getLooper()).unPause();
        // Resets the flags each test may have set, so the next test starts disconnected,
        // unregistered and offline.
        controller.connected = false;
        CoreConfig.registered = false;
        CoreConfig.online = false;
        CoreConfig.sessionActive = false;
        CoreConfig.heartbeatTime = 0L;
        CoreConfig.networkAvailable = false;
        // Packets queued while connected would otherwise be counted by the next test's queue
        // checks.
        SocketManager.getInstance().pendingTasks.clear();
        // The send test replaces the protocol on SocketManager; this helper resets the codec
        // afterwards.
        PushChannelTest.restoreCodec();
        SDKUrlConfig.setConnectAddress(null);
        shadowOf(RuntimeEnvironment.getApplication()).setSystemService("", null);
        TaskScheduler.getInstance().pendingQueue.resume();
    }

    /**
     * Polls every 10 ms and fails with an AssertionError after about 10 seconds. An exception
     * thrown by the condition passes straight through.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000L;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10L);
        }
    }

    @Test
    public void sendsOverTheSocketAndTheServersAnswerEndsTheWait() throws Exception {
        final SocketManager sockets = SocketManager.getInstance();
        // Port 0 picks any free port and the backlog is 1. Binding to loopback keeps the socket
        // off other interfaces.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // accept() throws after 10 seconds instead of blocking the test forever if no
            // connection comes.
            server.setSoTimeout(10000);
            SDKUrlConfig.setConnectAddress("tcp://127.0.0.1:" + server.getLocalPort());
            // the wire codec: a message's body out; one byte in, a type-0 answer
            sockets.setProtocol(new ChainNode("", (byte) 0) {
                @Override
                public Object apply(Object message) {
                    return ((MessageBase) message).toBytes();
                }

                @Override
                public Object transform(Object input) throws IOException {
                    ((StreamReader) input).readFully(new byte[1]);
                    return new BasicMessage();
                }
            });
            // Marks the controller connected so sendMessage queues the bind; when not connected it
            // returns 0 but queues nothing.
            controller.connected = true;
            BindRequest bind = new BindRequest();
            bind.appId = "ab";
            // Return code 0: the bind is accepted and waits in the queue, since the socket thread
            // is still paused.
            assertEquals(0, controller.sendMessage("x", bind, true));
            // Only now may the socket thread run, so the connect request and the queued bind go
            // out together.
            shadowOf(socketHandler.getLooper()).unPause();
            ConnectionController.connect();

            try (Socket client = server.accept()) {
                byte[] got = new byte[2];
                // Blocks until both bytes have arrived, or fails when the stream ends first.
                new DataInputStream(client.getInputStream()).readFully(got);
                assertArrayEquals("ab".getBytes(), got);
                // The single delayed task is the bind waiting for its reply.
                assertEquals(1, sockets.delayedTasks.size());
                // the answer reaches CommandHandler through the engine and ends the bind's wait for a reply
                client.getOutputStream().write(0);
                client.getOutputStream().flush();
                // The server's one byte arrives on another thread, so the test waits for the
                // delayed task to go instead of checking at once.
                await(() -> sockets.delayedTasks.isEmpty());
                await(() -> StateMachine.getInstance().getState() == StateMachine.State.HEARTBEAT); // its action runs next
            }
        } finally {
            // Closing in finally ends the connection even when an assertion failed; the wait that
            // follows leaves the state machine DISCONNECTED for the next test.
            sockets.closeAll();
            // the closed channel is reported as a disconnect event before the next test
            await(() -> sockets.connection == null
                    && StateMachine.getInstance().getState() == StateMachine.State.DISCONNECTED);
        }
    }

    @Test
    public void sendPassesOnlyPingBindAndConnectUntilPausedAndQueuesOnlyWhileConnected() {
        // A null target or a null message gives -1.
        assertEquals(-1, controller.sendMessage(null, new BasicMessage(), false));
        assertEquals(-1, controller.sendMessage("x", null, false));
        // Before the session is online, a status message is refused with -3.
        assertEquals(-3, controller.sendMessage("x", new StatusMessage(), false));

        // A plain BasicMessage passes with 0, yet nothing is queued because the controller is not
        // connected.
        assertEquals(0, controller.sendMessage("x", new BasicMessage(), false));
        assertTrue(SocketManager.getInstance().pendingTasks.isEmpty());

        CoreConfig.online = true;
        controller.connected = true;
        StatusMessage status = new StatusMessage();
        // Online and connected, the status is queued as a packet.
        assertEquals(0, controller.sendMessage("x", status, true));
        Packet packet = SocketManager.getInstance().pendingTasks.poll();
        assertEquals(status, packet.content);
        // With ServerSettings.connectTimeout at 0 the packet delay is 10, and a RetryPolicy is
        // attached as its trigger.
        assertEquals(10L, packet.delay);
        assertTrue(packet.trigger instanceof RetryPolicy);
        // A timeout of 3 replaces the default, so the next packet's delay is 3; setting it back to
        // 0 restores 10 for later tests.
        ServerSettings.connectTimeout = 3;
        controller.sendMessage("x", status, true);
        ServerSettings.connectTimeout = 0;
        assertEquals(3L, SocketManager.getInstance().pendingTasks.poll().delay);
    }

    // the start has loaded the core's config; the core connects once the app's push service has started
    @Test
    public void reconnectsOnlyOnceTheAppsServiceStartedThenHeartbeatsAndStopClearsTheSession() {
        // Before the app's push service has started, tryReconnect neither connects nor posts a
        // check.
        controller.tryReconnect();
        assertFalse(controller.connected);
        assertFalse(socketHandler.hasMessages(CHECK));

        // Set to 5000 so the test can see the start reset it to 0.
        CoreConfig.heartbeatTime = 5000L;
        // Starting PushService through Robolectric is what lets the core connect.
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        assertTrue(controller.connected);
        assertEquals(0L, CoreConfig.heartbeatTime);
        assertTrue(socketHandler.hasMessages(CHECK));

        // already connected with an old heartbeat: the heartbeat is scheduled on the back-off (20 min offline)
        CoreConfig.heartbeatTime = 2000L;
        // Already connected with a stale heartbeat, tryReconnect reschedules KeepAliveTask on the
        // back-off. Offline is a closed gate, so both values take the 1200000 ceiling.
        controller.tryReconnect();
        assertEquals(1200000L, CoreConfig.heartbeatTime);
        assertEquals(1200000L, KeepAliveTask.getInstance().priority);

        CoreConfig.online = true;
        // stop() clears both the connection flag and the online flag.
        controller.stop();
        assertFalse(controller.connected);
        assertFalse(CoreConfig.online);
    }

    @Test
    public void networkChangeConnectsWhenTheNetworkComesBackAndChecksWhenItGoes() {
        // Set to 5 so the test can see the network-up branch reset it.
        CoreConfig.heartbeatTime = 5L;
        // With a network present: it is marked available, the state becomes NETWORK_CHANGED, the
        // heartbeat time goes to 0 and a check is posted.
        ConnectionController.onNetworkChanged();
        assertTrue(CoreConfig.networkAvailable);
        assertEquals(StateMachine.State.NETWORK_CHANGED, StateMachine.getInstance().getState());
        assertEquals(0L, CoreConfig.heartbeatTime);
        assertTrue(socketHandler.hasMessages(CHECK));

        // Removes the first check so the second call's check is seen on its own.
        socketHandler.removeMessages(CHECK);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CoreConfig.heartbeatTime = 5L;
        ConnectionController.onNetworkChanged();
        assertFalse(CoreConfig.networkAvailable);
        // When the network goes, the heartbeat time stays at 5, but a check is still posted.
        assertEquals(5L, CoreConfig.heartbeatTime);
        assertTrue(socketHandler.hasMessages(CHECK));
    }

    @Test
    public void connectTypeChangeReachesTheCommandHandlerThroughTheEngine() throws Exception {
        CoreConfig.online = true;
        ConnectionController.handleTypeChange(MessageType.CONNECT);
        // The type change is handled on the task engine's thread, so the test waits for online to
        // turn false instead of asserting at once.
        await(() -> !CoreConfig.online);
    }
}
