package com.igexin.net.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;

import com.igexin.base.core.task.Task;
import com.igexin.base.core.task.TaskScheduler;
import com.igexin.base.core.task.api.ChainResult;
import com.igexin.base.core.task.api.ResultHandler;
import com.igexin.base64.ChainNode;
import com.igexin.push.c.c.Frame;
import com.igexin.push.c.c.FrameCodec;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.conn.task.DisconnectTask;
import com.igexin.push.control.ConnectionController;
import com.igexin.push.core.ConnectionConfig;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.handler.CommandHandler;
import com.igexin.push.message.BasicMessage;
import com.igexin.push.message.CommandMessage;
import com.igexin.push.message.MessageBase;
import com.igexin.push.message.StatusMessage;
import com.igexin.push.task.XfrManager;
import com.igexin.sdk.PushService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

// the TCP push channel (connect, write, read, frame, close) against a stand-in push server on loopback.
// The channel's codec chain is the one the program's start hands SocketManager: push.c.a.MessageCodec before push.c.c.FrameCodec;
// tests that hand the channel another codec restore it (restoreCodec). The connectivity
// service is looked up by a hidden name (""): the test registers the real service under that name.
@RunWith(RobolectricTestRunner.class)
public class PushChannelTest {
    private static final long HANDLER_ID = 8008L;

    private final BlockingQueue<ChainResult> results = new LinkedBlockingQueue<>();
    private final ResultHandler recorder = new ResultHandler() {
        @Override
        public long getId() {
            return HANDLER_ID;
        }

        @Override
        public boolean handle(ChainResult result) {
            results.add(result);
            return true;
        }
    };
    private final long firstSequence = new Task().sequence; // engine events of earlier tests are older
    private Application app;
    private SocketManager manager;
    private ServerSocket server;
    private Socket peer;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CoreConfig.context = app;
        CoreConfig.appContext = app;
        TaskScheduler scheduler = TaskScheduler.getInstance();
        scheduler.init(app);
        scheduler.lock.lock();
        try {
            scheduler.taskMap.put(HANDLER_ID, recorder);
        } finally {
            scheduler.lock.unlock();
        }
        shadowOf(app).setSystemService("", app.getSystemService(ConnectivityManager.class));
        XfrManager.getInstance().getActiveState().updateEntries(null); // no probed list: the connect address is used
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(5000);
        SDKUrlConfig.setConnectAddress("x://127.0.0.1:" + server.getLocalPort());
        manager = SocketManager.getInstance();
        closeChannel();
    }

    /** Hands the channel the codec chain that the program's start gives it, as tests that change it leave it. */
    public static void restoreCodec() {
        ChainNode frames = new FrameCodec();
        new com.igexin.push.c.a.MessageCodec("", frames);
        SocketManager.getInstance().setProtocol(frames);
    }

    @After
    public void tearDown() throws Exception {
        ConnectionConfig.Holder.getInstance().connectionManager.connected = false; // told on the engine's thread
        CoreConfig.registered = false;
        closeChannel();
        manager.clearTasks(); // timed heartbeats still waiting for a reply
        manager.clearPending();
        SDKUrlConfig.setConnectAddress(null);
        TaskScheduler scheduler = TaskScheduler.getInstance();
        scheduler.lock.lock();
        try {
            scheduler.taskMap.remove(HANDLER_ID);
        } finally {
            scheduler.lock.unlock();
        }
        if (peer != null) {
            peer.close();
        }
        server.close();
    }

    // the job: connect, a frame from the channel reaches the server, a frame from the server is decoded by the channel
    @Test
    public void connectsWritesAFrameAndDecodesTheServersFrame() throws Exception {
        connect();
        assertEquals(0, CommandHandler.sendHeartbeat());
        Frame sent = readFrame(peer);
        assertEquals(BasicMessage.TYPE, sent.type);
        assertEquals(0, sent.body.length);

        writeFrame(peer, StatusMessage.TYPE, 7, 0, new byte[]{9});
        StatusMessage status = next(StatusMessage.class);
        assertEquals(9, status.status);
    }

    @Test
    public void theReaderSkipsFramesTheMessageCodecRejectsAndReadsOn() throws Exception {
        connect();
        CommandMessage command = new CommandMessage();
        command.content = "{}";
        byte[] unchecked = command.toBytes();
        command.content = "{\"\":\"\"}"; // the command check's key and value are hidden: both ""
        byte[] checked = command.toBytes();
        writeFrame(peer, 3, 7, 0, new byte[0]); // no message of type 3
        writeFrame(peer, StatusMessage.TYPE, 0, 0, new byte[]{1}); // flag neither 1 nor 7
        writeFrame(peer, CommandMessage.TYPE, 1, 0, unchecked); // flag 1 needs the command check
        writeFrame(peer, CommandMessage.TYPE, 7, 32, unchecked); // so does flag 7 with sub type 32
        writeFrame(peer, CommandMessage.TYPE, 1, 0, checked);
        writeFrame(peer, StatusMessage.TYPE, 7, 0, new byte[]{2});

        List<MessageBase> got = new ArrayList<>();
        do {
            got.add(next(MessageBase.class));
        } while (!(got.get(got.size() - 1) instanceof StatusMessage));
        assertEquals(2, got.size());
        assertEquals(command.content, ((CommandMessage) got.get(0)).content);
        assertEquals(2, ((StatusMessage) got.get(1)).status);
    }

    @Test
    public void aTimedPacketWaitsForItsReplyAndATimeoutClosesTheChannel() throws Exception {
        connect();
        sendTimed();
        manager.runDueTasks(""); // the reply came: the oldest waiting packet is done
        assertTrue(manager.delayedTasks.isEmpty());

        Packet late = sendTimed();
        late.enqueueTime -= TimeUnit.SECONDS.toMillis(late.delay); // its time runs out
        manager.runDueTasks("");
        assertTrue(manager.delayedTasks.isEmpty());
        next(DisconnectTask.class);
        assertEquals(-1, peer.getInputStream().read());
        assertNull(manager.socket);
        assertNull(manager.connection);
    }

    // onFailure of the connect job; an unusable address used to be thrown past the listener (mended in ConnectTask)
    @Test
    public void aRefusedConnectAndAnUnusableAddressEndInDisconnect() throws Exception {
        server.close();
        ConnectionController.resetConnection(false);
        next(DisconnectTask.class);
        waitFor(manager::isAllClosed);
        assertNull(manager.connection);

        SDKUrlConfig.setConnectAddress("127.0.0.1:" + server.getLocalPort()); // no scheme
        ConnectionController.resetConnection(false);
        next(DisconnectTask.class);
        assertNull(manager.connection);
    }

    // the hidden-string path: with no service under "" the job throws before the socket; the failed attempt is
    // finished and reported like a refused one, so a later connect goes ahead
    @Test
    public void aConnectJobThatThrowsEndsInDisconnectAndALaterConnectGoesAhead() throws Exception {
        shadowOf(app).setSystemService("", null);
        ConnectionController.resetConnection(false);
        next(DisconnectTask.class);
        waitFor(() -> manager.connection == null);

        shadowOf(app).setSystemService("", app.getSystemService(ConnectivityManager.class));
        connect();
    }

    @Test
    public void theServersCloseEndsTheReaderSilentlyAndTheNextWritesCloseTheChannel() throws Exception {
        connect();
        SocketReader reader = manager.reader;
        peer.close();
        waitFor(() -> reader.finished && reader.listener == null);
        // the end-of-stream message and the one the reader tests for are both hidden (""): no failure is reported
        assertEquals(BaseConnection.State.EXCEPTION, reader.state);
        assertEquals("", reader.errorMessage);
        flushHandler();
        assertFalse(manager.socket.isClosed());
        SendThread writer = manager.writer;
        assertFalse(writer.finished);

        for (int i = 0; i < 50 && !writer.finished; i++) { // the peer answers the first write with a reset
            CommandHandler.sendHeartbeat();
            Thread.sleep(20);
        }
        next(DisconnectTask.class);
        assertNull(manager.writer);
        assertNull(manager.socket);
    }

    // the app's push service starts (as PushApp asks the host): the app is registered and the core connects
    private void connect() throws IOException {
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        peer = server.accept();
        waitFor(() -> manager.reader != null && manager.writer != null);
        assertEquals(peer.getLocalPort(), manager.socket.getPort());
    }

    private Packet sendTimed() throws Exception {
        assertEquals(0, CommandHandler.sendHeartbeat());
        assertEquals(BasicMessage.TYPE, readFrame(peer).type);
        waitFor(() -> manager.delayedTasks.size() == 1);
        Packet packet = manager.delayedTasks.get(0);
        assertTrue(packet.owner instanceof BasicMessage);
        assertTrue(packet.delay > 0);
        return packet;
    }

    private <T> T next(Class<T> type) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        for (long left; (left = end - System.currentTimeMillis()) > 0; ) {
            ChainResult result = results.poll(left, TimeUnit.MILLISECONDS);
            if (type.isInstance(result) && !(result instanceof Task && ((Task) result).sequence < firstSequence)) {
                return type.cast(result);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Closes the channel, waits until each of its jobs (a connect of an earlier test too) has ended and the socket
     * thread has taken their reports, then takes the ended jobs off, so that the next connect is not refused. Between
     * tests the host empties the socket thread's queue, and a job's report may go with it: the channel then waits for a
     * report that never comes, which is cleared here.
     */
    public static void closeChannel() throws Exception {
        SocketManager manager = SocketManager.getInstance();
        flushHandler(); // a connect request still waiting
        manager.closeAll();
        waitFor(() -> ended(manager.connection) && ended(manager.reader) && ended(manager.writer));
        flushHandler();
        assertTrue(manager.isAllClosed());
        Field reportPending = SocketManager.class.getDeclaredField("messagePending");
        reportPending.setAccessible(true);
        ((AtomicBoolean) reportPending.get(manager)).set(false);
    }

    private static boolean ended(BaseConnection job) {
        return job == null || job.finished;
    }

    private static void flushHandler() throws InterruptedException {
        CountDownLatch idle = new CountDownLatch(1);
        ConnectionConfig.Holder.getInstance().handler.post(idle::countDown);
        assertTrue(idle.await(5, TimeUnit.SECONDS));
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static Frame readFrame(Socket socket) throws IOException {
        socket.setSoTimeout(5000);
        DataInputStream in = new DataInputStream(socket.getInputStream());
        Frame frame = new Frame();
        frame.type = in.readByte();
        frame.flag = in.readByte();
        frame.subType = in.readByte();
        frame.body = new byte[in.readInt()];
        in.readFully(frame.body);
        return frame;
    }

    public static void writeFrame(Socket socket, int type, int flag, int subType, byte[] body) throws IOException {
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        out.writeByte(type);
        out.writeByte(flag);
        out.writeByte(subType);
        out.writeInt(body.length);
        out.write(body);
        out.flush();
    }
}
