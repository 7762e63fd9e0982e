/*
 * Singleton that owns one push socket connection and the timed packets sent over it. connect
 * starts a ConnectTask whose callbacks report back through the shared Handler, using message codes
 * equal to the MessageType values minus one. attachSocket then wraps the socket's streams in a
 * SocketReader and a SendThread, each run by TaskScheduler. Packets reported by the writer with a
 * positive delay and a trigger wait in delayedTasks, sorted by due time under LOCK, and
 * runDueTasks, driven by a wake alarm, fires or expires them. closeAll cancels the workers and
 * closes the socket, and isAllClosed clears the fields once each existing worker has finished.
 */
package com.igexin.net.channel;

import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogUtil;
import com.igexin.base64.ChainNode;
import com.igexin.base.core.task.TaskScheduler;
import com.igexin.base.core.net.socket.channel.callback.ConnectionCallback;
import com.igexin.base.core.net.socket.channel.callback.ReaderCallback;
import com.igexin.base.core.net.socket.channel.callback.SendCallback;
import com.igexin.net.channel.Packet;
import com.igexin.push.control.ConnectionController;
import com.igexin.push.core.ConnectionConfig;
import com.igexin.push.task2.ClockHolder;
import com.igexin.push.util.PackageUtil;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class SocketManager {
    /**
     * Guards delayedTasks and nextTaskTime; scheduleTask, runDueTasks and clearTasks hold it
     * whenever they touch the list.
     */
    public static final Object LOCK = new Object();
    private static final String EMPTY = "";

    /**
     * Set when the worker message is posted, so repeated failures post MSG_INIT only once until
     * clearPending resets it.
     */
    private final AtomicBoolean messagePending;
    private final Handler handler;
    private ChainNode protocol;
    public boolean stopped;
    public Socket socket;
    public Lock queueLock;
    public Condition queueCondition;
    public final Comparator<Packet> taskOrder;
    /**
     * Kept sorted by taskOrder in scheduleTask, so index 0 is the packet due soonest; removals
     * keep that order.
     */
    public final List<Packet> delayedTasks;
    /**
     * Filled by enqueue under queueLock, which signals queueCondition for any waiting consumer;
     * clearTasks executes and empties it.
     */
    public ConcurrentLinkedQueue<Packet> pendingTasks;
    public ConnectTask connection;
    public SocketReader reader;
    public SendThread writer;
    /**
     * Wait in milliseconds before the next wake-up: set from the head packet's delay in
     * scheduleTask and lowered to the smallest remaining time in runDueTasks.
     */
    public long nextTaskTime;

    public static SocketManager getInstance() {
        return SingletonHolder.getInstance();
    }

    private SocketManager() {
        this.messagePending = new AtomicBoolean(false);
        this.queueCondition = (this.queueLock = new ReentrantLock()).newCondition();
        this.delayedTasks = new ArrayList<>();
        this.pendingTasks = new ConcurrentLinkedQueue<>();
        // Orders tasks by the time they fall due; null tasks go last
        this.taskOrder = new Comparator<Packet>() {
            @Override
            public int compare(Packet delayedComputation, Packet delayedComputation2) {
                if (delayedComputation == null)
                {
                    return 1;
                }
                else if (delayedComputation2 == null)
                {
                    return -1;
                }
                // Due time is enqueueTime plus delay; e.g. packets stamped 1000 with delay 5 and
                // 1002 with delay 2 compare as 1005 against 1004, so the second sorts first.
                return Long.compare(delayedComputation.enqueueTime + delayedComputation.delay, delayedComputation2.enqueueTime + delayedComputation2.delay);
            }
        };
        ConnectionConfig configPart = ConnectionConfig.Holder.getInstance();
        // Every callback below posts to this handler, so connection events are handled on its
        // thread rather than on the worker threads.
        this.handler = configPart.handler;

    }

    /**
     * Queues a packet for later only when it has a positive delay and a trigger; any other packet
     * is executed at once.
     */
    private void scheduleTask(Packet delayedComputation) {
        if (delayedComputation.delay > 0 && delayedComputation.trigger != null)
        {
            // The stamp is set before sorting so the comparator already sees this packet's due
            // time, and it is reused below as the alarm base.
            long currentTimeMillis = (delayedComputation.enqueueTime = System.currentTimeMillis());
            synchronized (LOCK) {
                this.delayedTasks.add(delayedComputation);
                Collections.sort(this.delayedTasks, this.taskOrder);
                delayedComputation.owner.getClass();
                // The head's delay is read as seconds; a head delay of 30 gives nextTaskTime
                // 30000.
                this.nextTaskTime = TimeUnit.SECONDS.toMillis(this.delayedTasks.get(0).delay);
                // The wake-up is armed only when this is the only pending task
                if (this.nextTaskTime > 0 && this.delayedTasks.size() == 1) {
                    long timeout = TaskScheduler.TIMEOUT_MS;
                    LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(delayedComputation.toString()).append(StringDecoder.decode("").intern()).append(delayedComputation.owner.getClass().getName()).append(EMPTY).append(this.nextTaskTime + timeout).toString());
                    // Alarm time is the stamp plus nextTaskTime plus TIMEOUT_MS; with a head delay
                    // of 30 that is now + 30000 + TIMEOUT_MS.
                    TaskScheduler.getInstance().scheduleWakeAlarm(currentTimeMillis + this.nextTaskTime + timeout);
                }
            }
        }
        else
        {
            delayedComputation.execute();
        }
    }

    /**
     * Wraps the socket input in a SocketReader built on the current protocol and hands it to the
     * scheduler as a task.
     */
    private void startReader(Socket socket) throws IOException {
        this.reader = new SocketReader(new StreamReader(socket.getInputStream()), this.protocol);
        this.reader.listener = new ReaderCallback() {
            @Override
            public final void onFinish() {
                handler.sendEmptyMessage(MessageType.MSG_IDLE - 1);
            }

            @Override
            public final void onFailure(Exception exception) {
                LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(exception.toString()).toString());
                // A failure carrying one specific message leads to a clock sync; a null message or
                // any other message posts the worker message.
                if (exception.getMessage() != null && exception.getMessage().equals(StringDecoder.decode("").intern())) {
                    ClockHolder.Holder.getInstance().sync();
                } else {
                    postWorkerMessage();
                }
            }

            @Override
            public final void onRead() {
            }
        };
        TaskScheduler.getInstance().addTask(this.reader, true);
    }

    private void startWriter(Socket socket) throws IOException {
        this.writer = new SendThread(new ChannelOutput(socket.getOutputStream()), this.protocol);
        this.writer.callback = new SendCallback() {
            @Override
            public final void onFinish() {
                handler.sendEmptyMessage(MessageType.MSG_IDLE - 1);
            }

            @Override
            public final void onPacket(Packet delayedComputation) {
                // Packets reported while PackageUtil.isBlocked() is true are neither queued nor
                // executed.
                if (!PackageUtil.isBlocked())
                {
                    SocketManager.this.scheduleTask(delayedComputation);
                }
            }

            @Override
            public final void onFailure(Exception exception) {
                LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(exception.toString()).toString());
                postWorkerMessage();
            }
        };
        TaskScheduler.getInstance().addTask(this.writer, true);
    }

    private static void initSocket() {
        ConnectionConfig.Holder.getInstance();
        // Reports a CONNECT type change to ConnectionController.
        ConnectionController.handleTypeChange(MessageType.CONNECT);
    }

    // Handler message codes are the MessageType values minus one
    private void postWorkerMessage() {
        // getAndSet lets only the first caller post; e.g. a reader and a writer failing together
        // produce one MSG_INIT until clearPending clears the flag.
        if (!this.messagePending.getAndSet(true)) {
            this.handler.sendEmptyMessage(MessageType.MSG_INIT - 1);
        }
    }

    /**
     * Flushes all queued packets first, then either reports disconnection or cancels the running
     * workers through closeAll.
     */
    private void tryFinish() {
        clearTasks();
        // isAllClosed also clears the worker and socket fields when it returns true.
        if ((this.connection == null && this.writer == null && this.reader == null) || isAllClosed()) {
            clearPending();
            return;
        }
        closeAll();
    }

    /**
     * Starts an attempt only when there is no open socket and no ConnectTask, so calls made while
     * a connection is in progress or up are just logged.
     */
    final void connect() {
        boolean isSocketOpen = isSocketOpen();
        if (isSocketOpen || this.connection != null) {
            LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(isSocketOpen).append(StringDecoder.decode("").intern()).append(this.connection).toString());
            return;
        }
        LogUtil.log(StringDecoder.decode("").intern(), new Object[0]);
        // stopped is cleared so finishIfIdle can report the next full shutdown.
        this.stopped = false;
        this.connection = new ConnectTask(new ConnectionCallback() {
            @Override
            public final void onConnecting() {
            }

            @Override
            public final void onFinish() {
                handler.sendEmptyMessage(MessageType.MSG_IDLE - 1);
            }

            @Override
            public final void onFailure(Exception exception) {
                LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(exception.toString()).toString());
                postWorkerMessage();
            }

            @Override
            public final void onSocket(Socket socket) {
                // The socket travels to the handler thread in the message object; it is attached
                // there through attachSocket, not here.
                Message message = Message.obtain();
                message.obj = socket;
                message.what = MessageType.MSG_SOCKET - 1;
                handler.sendMessage(message);
            }

            @Override
            public final void onTimeout() {
                handler.sendEmptyMessage(MessageType.MSG_TIMEOUT - 1);
            }
        });
        TaskScheduler.getInstance().addTask(this.connection, true);
    }

    /**
     * Drops the writer's and reader's stream references before forgetting the workers themselves.
     */
    private void resetConnections() {
        if (this.writer != null) {
            this.writer.output = null;
            this.writer = null;
        }
        if (this.reader != null) {
            this.reader.input = null;
            this.reader = null;
        }
        this.connection = null;
        this.socket = null;
    }

    /**
     * Reports disconnection once per shutdown: stopped blocks repeats until connect or
     * resumeWorker clears it.
     */
    private void finishIfIdle() {
        if (isAllClosed() && !this.stopped) {
            clearPending();
            this.stopped = true;
        }
    }

    private boolean isSocketOpen() {
        return this.socket != null && !this.socket.isClosed();
    }

    /**
     * Any exception from locking, offering or unlocking is swallowed, so a failed enqueue gives no
     * sign to the caller.
     */
    public final void enqueue(Packet delayedComputation) {
        try {
            this.queueLock.lock();
            this.pendingTasks.offer(delayedComputation);
            this.queueCondition.signalAll();
        } catch (Exception e) {
        } finally {
            try {
                this.queueLock.unlock();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Also pushes the codec into a live reader and writer, so a change reaches the running
     * connection, not only the next one.
     */
    public final void setProtocol(ChainNode chainNode) {
        this.protocol = chainNode;
        if (this.reader != null) {
            this.reader.protocol = chainNode;
        }
        if (this.writer != null) {
            this.writer.codec = chainNode;
        }
    }

    /**
     * Run when the wake alarm fires: the first packet whose trigger reports a timeout is executed,
     * told of it, removed, and onTaskFailed posts the worker message; otherwise the head packet is
     * executed, submitted and removed, and the alarm is re-armed for any packets left.
     */
    public final void runDueTasks(String logMessage) {
        // While blocked nothing runs and the existing alarm stays armed.
        if (PackageUtil.isBlocked()) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        synchronized (LOCK) {
            LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(logMessage).append(StringDecoder.decode("").intern()).toString());
            boolean shouldRemove = false;
            Iterator<Packet> iterator = this.delayedTasks.iterator();
            // Handles at most one due task; otherwise tracks the shortest remaining time
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                Packet delayedComputation = iterator.next();
                if (delayedComputation.trigger.isTimedOut(currentTimeMillis, delayedComputation)) {
                    delayedComputation.execute();
                    delayedComputation.trigger.onTimeout();
                    shouldRemove = true;
                    iterator.remove();
                    break;
                }
                long delay = delayedComputation.trigger.remainingTime(currentTimeMillis, delayedComputation);
                // A negative value counts as unset; e.g. starting at 30000, remaining times 4000
                // then 1500 leave 1500.
                if (this.nextTaskTime < 0 || this.nextTaskTime > delay) {
                    this.nextTaskTime = delay;
                }
            }
            // The old alarm is dropped here in every case; it is set again below only if packets
            // remain.
            TaskScheduler.getInstance().cancelWakeAlarm();
            if (shouldRemove) {
                LogUtil.log(StringDecoder.decode("").intern());
                onTaskFailed();
                return;
            }
            // Without a timed-out packet the head of the sorted list is still executed, submitted
            // to the scheduler and removed.
            if (this.delayedTasks.size() > 0) {
                Packet delayedComputation = this.delayedTasks.get(0);
                delayedComputation.execute();
                TaskScheduler.getInstance().submitTask(delayedComputation, false, true);
                this.delayedTasks.remove(delayedComputation);
                delayedComputation.owner.getClass();
                LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(delayedComputation.toString()).append(StringDecoder.decode("").intern()).append(delayedComputation.owner.getClass().getSimpleName()).toString());
            }
            int size = this.delayedTasks.size();
            LogUtil.log(StringDecoder.decode("").intern().concat(String.valueOf(size)));
            // Re-armed only with packets left and a positive wait; e.g. nextTaskTime 1500 sets the
            // alarm at now + 1500 + TIMEOUT_MS.
            if (size > 0 && this.nextTaskTime > 0) {
                LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(this.nextTaskTime).toString());
                TaskScheduler.getInstance().scheduleWakeAlarm(currentTimeMillis + this.nextTaskTime + TaskScheduler.TIMEOUT_MS);
            }
        }
    }

    /**
     * Called with the socket carried by the MSG_SOCKET message; does nothing if the ConnectTask
     * was cancelled meanwhile, and any stream error is logged and posts the worker message.
     */
    public final void attachSocket(Socket socket) {
        try {
            if (this.connection.isCancelled()) {
                return;
            }
            // The socket is stored before its streams are opened, so closeAll can still close it
            // if opening a stream throws.
            this.socket = socket;
            this.reader = new SocketReader(new StreamReader(socket.getInputStream()), this.protocol);
            this.reader.listener = new ReaderCallback() {
                @Override
                public final void onFinish() {
                    handler.sendEmptyMessage(MessageType.MSG_IDLE - 1);
                }

                @Override
                public final void onFailure(Exception exception) {
                    LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(exception.toString()).toString());
                    if (exception.getMessage() != null && exception.getMessage().equals(StringDecoder.decode("").intern())) {
                        ClockHolder.Holder.getInstance().sync();
                    } else {
                        postWorkerMessage();
                    }
                }

                @Override
                public final void onRead() {
                }
            };
            TaskScheduler.getInstance().addTask(this.reader, true);
            // The writer is started only after the reader task has been added; a failure here
            // leaves the reader running and posts the worker message.
            this.writer = new SendThread(new ChannelOutput(socket.getOutputStream()), this.protocol);
            this.writer.callback = new SendCallback() {
                @Override
                public final void onFinish() {
                    handler.sendEmptyMessage(MessageType.MSG_IDLE - 1);
                }

                @Override
                public final void onPacket(Packet delayedComputation) {
                    if (!PackageUtil.isBlocked()) {
                        SocketManager.this.scheduleTask(delayedComputation);
                    }
                }

                @Override
                public final void onFailure(Exception exception) {
                    LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(exception.toString()).toString());
                    postWorkerMessage();
                }
            };
            TaskScheduler.getInstance().addTask(this.writer, true);
        } catch (Exception e) {
            LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(e.toString()).toString());
            postWorkerMessage();
        }
    }

    /**
     * Resets the posting flag so the next failure can post again, and reports a DISCONNECT type
     * change.
     */
    public final void clearPending() {
        this.messagePending.set(false);
        ConnectionConfig.Holder.getInstance();
        ConnectionController.handleTypeChange(MessageType.DISCONNECT);
    }

    public final synchronized void postCheckMessage() {
        this.handler.sendEmptyMessage(MessageType.MSG_CHECK - 1);
    }

    /**
     * Clearing stopped lets finishIfIdle report the next shutdown again.
     */
    public final synchronized void resumeWorker() {
        this.handler.sendEmptyMessage(MessageType.MSG_RESUME - 1);
        this.stopped = false;
    }

    public final synchronized void onTaskFailed() {
        LogUtil.log(StringDecoder.decode("").intern());
        postWorkerMessage();
    }

    public final synchronized void onTaskDone() {
        LogUtil.log(StringDecoder.decode("").intern());
        postWorkerMessage();
    }

    /**
     * Only cancels the workers and closes the socket, ignoring close errors; the fields stay set
     * until isAllClosed sees every worker finished.
     */
    public final void closeAll() {
        LogUtil.log(StringDecoder.decode("").intern(), new Object[0]);
        if (this.connection != null) {
            this.connection.cancel();
        }
        if (this.writer != null) {
            this.writer.cancel();
        }
        if (this.reader != null) {
            this.reader.cancel();
        }
        if (this.socket != null) {
            try {
                if (!this.socket.isClosed()) {
                    this.socket.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns false while any existing worker has not finished; otherwise clears every worker and
     * socket field through resetConnections before returning true.
     */
    public final boolean isAllClosed() {
        if (this.connection != null && !this.connection.finished) {
            return false;
        } else if (this.reader != null && !this.reader.finished) {
            return false;
        } else if (this.writer != null && !this.writer.finished) {
            return false;
        }
        resetConnections();
        return true;
    }

    /**
     * Executes and discards every delayed packet, and cancels the alarm, unless blocked, in which
     * case delayed packets stay queued; pending packets are executed and cleared either way.
     */
    public final void clearTasks() {
        if (!PackageUtil.isBlocked()) {
            TaskScheduler.getInstance().cancelWakeAlarm();
            LogUtil.log(StringDecoder.decode("").intern());
            synchronized (LOCK) {
                if (!this.delayedTasks.isEmpty()) {
                    for (Packet delayedComputation : this.delayedTasks) {
                        delayedComputation.execute();
                    }
                    this.delayedTasks.clear();
                }
            }
        }
        if (!this.pendingTasks.isEmpty()) {
            for (Packet delayedComputation2 : this.pendingTasks) {
                delayedComputation2.execute();
            }
            this.pendingTasks.clear();
        }
    }

    /**
     * Class initialization creates the single instance on the first getInstance call, not when
     * SocketManager itself loads.
     */
    private static final class SingletonHolder {
        private static final SocketManager INSTANCE = new SocketManager();

        private SingletonHolder() {
        }

        public static SocketManager getInstance() {
            return INSTANCE;
        }
    }
}
