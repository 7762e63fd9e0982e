package com.igexin.push.control;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogUtil;
import com.igexin.base.log.user.LogServiceClient;
import com.igexin.base.core.task.TaskScheduler;
import com.igexin.base.core.task.Task;
import com.igexin.base.core.task.TaskQueue;
import com.igexin.net.channel.MessageType;
import com.igexin.net.channel.Packet;
import com.igexin.net.channel.SocketManager;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.ConnectionLifecycle;
import com.igexin.push.core.StateMachine;
import com.igexin.push.core.handler.CommandHandler;
import com.igexin.push.config.ServerSettings;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.message.BindRequest;
import com.igexin.push.message.ConnectRequest;
import com.igexin.push.message.MessageBase;
import com.igexin.push.message.BasicMessage;
import com.igexin.push.task.ConnectResult;
import com.igexin.push.task.XfrManager;
import com.igexin.push.task.codec.ConnectState;
import com.igexin.push.task2.ClockHolder;
import com.igexin.push.task2.RetryPolicy;
import com.igexin.push.task3.KeepAliveTask;
import com.igexin.push.util.SdkEnvironmentChecker;
import com.igexin.push.util.SecurityHelper;
import com.igexin.push.conn.task.ConnectTask;
import com.igexin.push.conn.task.DisconnectTask;

/**
 * Manages the server connection: connect, disconnect, reconnect
 * and message dispatch.
 */
public class ConnectionController {

    public static String logPrefix = "";
    public boolean connected;

    /**
     * Sends a message without the timed delivery callback.
     */
    private int sendInternal(String id, MessageBase message) {
        return sendMessage(id, message, false);
    }

    /**
     * Handles connection type change intent (connect or disconnect).
     */
    public static void handleTypeChange(int type) {
        if (type == MessageType.CONNECT) {
            TaskScheduler.getInstance().submitTask(new ConnectTask(), false, true);
            TaskScheduler.getInstance().interruptDispatcher();
        } else if (type == MessageType.DISCONNECT) {
            TaskScheduler.getInstance().submitTask(new DisconnectTask(), false, true);
            TaskScheduler.getInstance().interruptDispatcher();
        }
    }

    /**
     * Enqueues a pending request with the command handler.
     */
    public static void enqueueRequest(MessageBase message) {
        if (message == null) {
            return;
        }
        CommandHandler.getInstance().onEvent(message);
    }

    /**
     * Resets the connection by posting a check message to the socket manager.
     */
    public static void resetConnection(boolean resetHeartbeat) {
        LogUtil.log(logPrefix + StringDecoder.decode("").intern() + resetHeartbeat);
        if (resetHeartbeat) {
            CoreConfig.heartbeatTime = 0L;
        }
        SocketManager.getInstance().postCheckMessage();
    }

    /**
     * Updates connection state (connect/disconnect based on state).
     */
    private void updateState(boolean connected) {
        long previousHeartbeat = CoreConfig.heartbeatTime;
        LogUtil.log(logPrefix + StringDecoder.decode("").intern() + connected + StringDecoder.decode("").intern() + this.connected + StringDecoder.decode("").intern() + CoreConfig.heartbeatTime);
        if (this.connected != connected) {
            this.connected = connected;
            if (connected) {
                LogUtil.log(logPrefix + StringDecoder.decode("").intern());
                connect();
                return;
            } else {
                LogUtil.log(logPrefix + StringDecoder.decode("").intern());
                resetConnection(true);
                return;
            }
        }

        if (this.connected && !CoreConfig.online && CoreConfig.heartbeatTime > 1500L) {
            LogUtil.log(logPrefix + StringDecoder.decode("").intern());
            CoreConfig.heartbeatTime = 0L;
            scheduleHeartbeat();
        }
    }

    /**
     * Refreshes the heartbeat time and schedules the keep-alive task with it.
     */
    public static void scheduleHeartbeat() {
        CoreConfig.heartbeatTime = ClockHolder.Holder.getInstance().clock.now();
        KeepAliveTask.getInstance().scheduleWithLog(CoreConfig.heartbeatTime);
    }

    /**
     * Builds the bind request for this app's id.
     */
    public static BindRequest getBindRequest() {
        BindRequest request = new BindRequest();
        request.appId = CoreConfig.appId;
        return request;
    }

    /**
     * Returns true unless both configured and registered are set.
     */
    public static boolean isDisabled() {
        return !CoreConfig.configured || !CoreConfig.registered;
    }

    /**
     * Called when network state changes. Updates state machine and reconnects if needed.
     */
    public static void onNetworkChanged() {
        StateMachine.getInstance().transition(StateMachine.State.NETWORK_CHANGED);
        boolean networkAvailable = SdkEnvironmentChecker.isNetworkAvailable();
        boolean previousNetworkState = CoreConfig.networkAvailable;
        LogUtil.log(logPrefix + StringDecoder.decode("").intern() + networkAvailable + StringDecoder.decode("").intern() + CoreConfig.networkAvailable);
        ClockHolder.Holder.getInstance().sync();
        if (!networkAvailable) {
            LogUtil.log(logPrefix + StringDecoder.decode("").intern());
            resetConnection(false);
        } else if (!CoreConfig.networkAvailable) {
            LogUtil.log(logPrefix + StringDecoder.decode("").intern());
            connect();
        }
        if (networkAvailable) {
            XfrManager.getInstance().stop();
        }
        CoreConfig.networkAvailable = networkAvailable;
    }

    /**
     * Returns whether the socket is currently connected.
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * Initiates a connection by resetting with heartbeat reset.
     */
    public static void connect() {
        LogUtil.log(logPrefix + StringDecoder.decode("").intern());
        resetConnection(true);
    }

    /**
     * Disconnects from the server, releasing XfrManager state and cleaning up.
     */
    public static void disconnect() {
        XfrManager.getInstance().getActiveState().reset();
        ConnectResult result = XfrManager.getInstance().getActiveState();
        StateMachine.getInstance().transition(StateMachine.State.STOPPED);
        result.release();

        if (isDisabled()) {
            LogUtil.log(logPrefix + StringDecoder.decode("").intern());
        } else {
            LogUtil.log(logPrefix + StringDecoder.decode("").intern());
        }

        TaskQueue<Task> queue = TaskScheduler.getInstance().taskQueue;
        if (queue != null) {
            queue.cancelByType(Packet.class);
        }
        resetConnection(false);
    }

    /**
     * Resets the connect state and, unless force-stopped, schedules the heartbeat
     * when security is initialized and auto-connect is on.
     */
    private static void tryConnect() {
        ConnectState.current = -1;
        if (CoreConfig.forceStop) {
            LogUtil.log(logPrefix + StringDecoder.decode("").intern());
            LogServiceClient.getInstance().info(StringDecoder.decode("").intern());
            return;
        }
        if (SecurityHelper.isInitialized()) {
            if (CoreConfig.autoConnect) {
                scheduleHeartbeat();
                return;
            } else {
                LogUtil.log(logPrefix + StringDecoder.decode("").intern());
                return;
            }
        } else {
            LogUtil.log(logPrefix + StringDecoder.decode("").intern());
        }
    }

    /**
     * Sends a message. While CoreConfig.online is false only ping, bind and connect
     * requests pass. The message is handed to TaskScheduler only while connected;
     * a timed send uses the configured connect timeout (10 when unset) and a RetryPolicy.
     *
     * @param url     must not be null
     * @param message message to send
     * @param timed   use timed delivery callback
     * @return 0=success, -1=invalid params, -2=send failed, -3=rejected
     */
    public final int sendMessage(String url, MessageBase message, boolean timed) {
        if (url == null || message == null) {
            return -1;
        }
        if (!CoreConfig.online &&
                !(message instanceof BasicMessage) &&
                !(message instanceof BindRequest) &&
                !(message instanceof ConnectRequest)) {
            LogUtil.log(StringDecoder.decode("").intern() + message.getClass().getName());
            return -3;
        }
        if (connected) {
            if (timed) {
                int timeoutSeconds = ServerSettings.connectTimeout > 0 ? ServerSettings.connectTimeout : 10;
                if (TaskScheduler.getInstance().send(
                        SDKUrlConfig.getConnectAddress(),
                        CoreConfig.connectionInfo,
                        message, timeoutSeconds, new RetryPolicy()) == null) {
                    return -2;
                }
            } else {
                if (TaskScheduler.getInstance().send(
                        SDKUrlConfig.getConnectAddress(),
                        CoreConfig.connectionInfo,
                        message) == null) {
                    return -2;
                }
            }
        }
        return 0;
    }

    /**
     * Attempts reconnection if configured, registered, not in quiet hours,
     * and SdkEnvironmentChecker.isExpired() holds.
     */
    public final void tryReconnect() {
        boolean configured = CoreConfig.configured;
        boolean registered = CoreConfig.registered;
        boolean inQuietHours = SdkEnvironmentChecker.isInQuietHours(System.currentTimeMillis());
        boolean expired = SdkEnvironmentChecker.isExpired();
        if (configured && registered && !inQuietHours && expired) {
            updateState(true);
        }
    }

    /**
     * Stops the connection by clearing paused state, releasing lifecycle and transfer resources.
     */
    public final void stop() {
        updateState(false);
        if (CoreConfig.online) {
            CoreConfig.online = false;
            ConnectionLifecycle.getInstance().release();
        }
        LogUtil.log(logPrefix + StringDecoder.decode("").intern());
        XfrManager.getInstance().getActiveState().release();
    }
}
