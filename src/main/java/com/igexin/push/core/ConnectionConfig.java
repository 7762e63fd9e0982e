package com.igexin.push.core;

import android.os.Handler;
import android.os.HandlerThread;

import com.igexin.base.core.task.TaskScheduler;
import com.igexin.net.channel.SocketHandler;
import com.igexin.net.channel.SocketManager;
import com.igexin.push.c.c.FrameCodec;
import com.igexin.push.control.ConnectionController;
import com.igexin.push.core.handler.CommandHandler;

/**
 * The push core's parts, made once: the socket handler on its own thread, the connection controller and the push
 * database. init() starts the core.
 */
public final class ConnectionConfig {

    private static boolean startFlag;

    public final Handler handler;
    public final ConnectionController connectionManager;
    public final DbHelper dbHelper;

    private ConnectionConfig() {
        HandlerThread thread = new HandlerThread(ConnectionConfig.class.getSimpleName());
        thread.start();
        handler = new SocketHandler(thread.getLooper());
        connectionManager = new ConnectionController();
        dbHelper = new DbHelper(CoreConfig.context);
    }

    public static final class Holder {
        private static final ConnectionConfig INSTANCE = new ConnectionConfig();

        public static ConnectionConfig getInstance() {
            return INSTANCE;
        }
    }

    /** Whether the service was started by a forced start (true) or a normal one (false). */
    public static void setStartFlag(boolean forced) {
        startFlag = forced;
    }

    /**
     * Starts the core once: opens the database (which loads the stored state), starts the task engine with
     * CommandHandler taking its results, connects.
     */
    public void init() {
        if (CoreConfig.coreStarted) {
            return;
        }
        CoreConfig.coreStarted = true;
        dbHelper.open();
        CoreConfig.configured = true; // the stored config is loaded
        TaskScheduler.getInstance().init(CoreConfig.context);
        TaskScheduler.getInstance().addTaskHandler(CommandHandler.getInstance());
        // the channel's codec chain: messages to frames (push.c.a.MessageCodec), frames to bytes
        FrameCodec frames = new FrameCodec();
        new com.igexin.push.c.a.MessageCodec("", frames);
        SocketManager.getInstance().setProtocol(frames);
        connectionManager.tryReconnect();
    }
}
