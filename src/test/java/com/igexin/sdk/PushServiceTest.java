package com.igexin.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.igexin.base.log.LogUtilTest;
import com.igexin.net.channel.MessageType;
import com.igexin.net.channel.PushChannelTest;
import com.igexin.net.channel.SocketManager;
import com.igexin.push.c.c.Frame;
import com.igexin.push.config.ConfigParser;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.control.ConnectionController;
import com.igexin.push.core.ConnectionConfig;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.StateMachine;
import com.igexin.push.message.BindRequest;
import com.igexin.push.message.CommandMessage;
import com.igexin.push.message.PayloadMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

// The push service's start intents, as the program's start (PushApp) asks the host for them: they register the app
// with the push core, which then connects to the push server that a server config names; they also carry the app's
// commands, system actions and notification clicks. The host answers the hidden connectivity lookup ("").
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectionController controller = ConnectionConfig.Holder.getInstance().connectionManager;
    private final SocketManager channel = SocketManager.getInstance();
    private final List<ServerSocket> servers = new ArrayList<>();
    private Intent start;

    @Before
    public void setUp() throws Exception {
        PushChannelTest.closeChannel(); // what earlier tests left on the channel
        shadowOf(app).setSystemService("", app.getSystemService(ConnectivityManager.class));
        for (Intent started = shadowOf(app).getNextStartedService(); start == null; started = shadowOf(app).getNextStartedService()) {
            if (PushService.class.getName().equals(started.getComponent().getClassName())) {
                start = started; // what PushApp.onCreate asked the host to run
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        PushChannelTest.closeChannel();
        channel.clearTasks(); // the bind's wait for a reply: a later reply would time it out and close that channel
        controller.connected = false; // the close is told to the core on the engine's thread
        ConfigParser.parse("{\"xfrAddress\":[]}", false);
        SDKUrlConfig.setConnectAddress(null);
        CoreConfig.registered = false;
        for (ServerSocket server : servers) {
            server.close();
        }
    }

    private ServerSocket server() throws Exception {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(5000);
        servers.add(server);
        ConfigParser.parse("{\"xfrAddress\":[\"tcp://127.0.0.1:" + server.getLocalPort() + "\"]}", false);
        return server;
    }

    private void startService(Intent intent) {
        Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);
    }

    // for the tests that need no server: the connect the start asks for is dropped
    private void startServiceWithoutConnecting(Intent intent) {
        Handler socket = ConnectionConfig.Holder.getInstance().handler;
        shadowOf(socket.getLooper()).pause();
        try {
            startService(intent);
        } finally {
            socket.removeMessages(MessageType.MSG_CHECK - 1); // what the channel reports stays
            shadowOf(socket.getLooper()).unPause();
        }
    }

    // the server's session message (type 9, flag 7) is answered with the app's bind request
    private static void exchange(Socket peer) throws Exception {
        PayloadMessage session = new PayloadMessage();
        session.seqId = 5;
        session.appKey = "k";
        session.token = "t";
        PushChannelTest.writeFrame(peer, PayloadMessage.TYPE, 7, 0, session.toBytes());
        Frame bind = PushChannelTest.readFrame(peer);
        assertEquals(new BindRequest().type, bind.type);
        assertArrayEquals(new byte[0], bind.body); // the app's id is named by nothing
    }

    // the job: after the start and a server config, the core connects and the server reads its first frame; a later
    // config moves the connect to its server
    @Test
    public void theStartConnectsToTheServerOfTheLatestConfigWhichReadsTheBind() throws Exception {
        server();
        ServerSocket later = server();
        startService(start);
        try (Socket peer = later.accept()) {
            exchange(peer);
        }
    }

    // a server command (type 26) reaches the command handlers. With the hidden keys the alias handlers log it and
    // hand their results to the app's intent service (the app declares none), the config handler's value is no config,
    // and the feedback handler finds no time: it broadcasts nothing
    @Test
    public void aServerCommandReachesTheCommandHandlers() throws Exception {
        ServerSocket server = server();
        List<String> log = LogUtilTest.logLines();
        try {
            startService(start);
            try (Socket peer = server.accept()) {
                exchange(peer);
                CommandMessage command = new CommandMessage();
                command.content = "{\"\":\"\"}";
                PushChannelTest.writeFrame(peer, CommandMessage.TYPE, 7, 0, command.toBytes());
                PushChannelTest.waitFor(() -> log.contains(command.content) && log.stream().anyMatch(line -> line.startsWith("config: ")));
            }
        } finally {
            CoreConfig.logEnabled = false;
        }
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    // every system action is hidden (""): the first, stop push, takes it
    @Test
    public void aSystemActionStopsThePush() {
        startServiceWithoutConnecting(new Intent(""));
        assertEquals(StateMachine.State.STOPPED, StateMachine.getInstance().getState());
    }

    // a notification click goes through GActivity to the service, whose intent handler re-tags it. No line of the
    // code sets the tags it expects and puts in (README): the test gives them, as the notification would carry them
    @Test
    public void aClickThroughGActivityReachesTheIntentHandler() {
        CoreConfig.expectedTag = app.getPackageName();
        CoreConfig.replacementTag = "clicked";
        try {
            Robolectric.buildActivity(GActivity.class, new Intent(app, GActivity.class).putExtra("", app.getPackageName()))
                    .create();
            Intent click = shadowOf(app).getNextStartedService();
            startServiceWithoutConnecting(click);
            assertEquals("clicked", click.getStringExtra(""));

            Robolectric.buildActivity(GActivity.class, new Intent(app, GActivity.class).putExtra("", "other.app")).create();
            Intent other = shadowOf(app).getNextStartedService(); // a click of another app's notification
            startServiceWithoutConnecting(other);
            assertEquals("other.app", other.getStringExtra(""));
        } finally {
            CoreConfig.expectedTag = null;
            CoreConfig.replacementTag = null;
        }
    }
}
