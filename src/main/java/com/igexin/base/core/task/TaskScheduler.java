/*
 * Runs background tasks for a push connection layer through one scheduler that is also a
 * BroadcastReceiver and the Comparator that orders tasks. Tasks enter taskQueue through addTask or
 * submitTask. DispatchThread polls that queue and either hands a task to the inner ThreadPool or
 * runs it itself, then puts tasks that are not one-shot back in the queue. Failures and results
 * collect in pendingQueue, which runPendingTasks drains to the ResultHandlers in taskMap while
 * holding lock. init sets up AlarmManager wake and check alarms whose broadcasts come back through
 * onReceive, and screenOn tracks screen state to decide whether wake alarms are set.
 */
package com.igexin.base.core.task;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.channel.Packet;
import com.igexin.net.channel.SocketManager;
import com.igexin.base.log.LogUtil;
import com.igexin.base.core.task.api.ChainResult;
import com.igexin.base.core.task.api.ResultHandler;
import com.igexin.base.core.task.api.TaskCallback;
import com.igexin.base.core.task.api.TaskObserver;
import com.igexin.push.message.CommandMessage;
import com.igexin.push.message.LoginResultMessage;
import com.igexin.push.core.message.PriorityMessage;
import com.igexin.push.conn.task.ConnectTask;
import com.igexin.push.conn.task.DisconnectTask;
import com.igexin.push.util.PackageUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class TaskScheduler extends BroadcastReceiver implements Comparator {
    public static final String TAG = TaskScheduler.class.getName();
    /**
     * Fallback alarm offset of 2000 ms after the current time, used when a negative trigger time
     * is passed to scheduleWakeAlarm or scheduleCheckAlarm.
     */
    public static final long TIMEOUT_MS = TimeUnit.SECONDS.toMillis(2L);
    /**
     * Byte labels for DispatchThread's int state; STATE_RUN_TASK (0xFF) widens to -1 and
     * STATE_CHECK to 1, the loop's starting state.
     */
    public static final byte STATE_STOP = (byte) 0x80;
    public static final byte STATE_RUN_TASK = (byte) 0xFF;
    public static final byte STATE_IDLE = (byte) 0x0;
    public static final byte STATE_CHECK = (byte) 0x1;
    public static final byte STATE_WAIT = (byte) 0x2;
    public static final byte STATE_PRIORITY = (byte) 0x7;
    public static final String ACTION_WAKE = "";
    public static final String ACTION_CHECK = "";
    public static final String ACTION_SCREEN_PREFIX = "";
    public static final String ACTION_ALARM_PREFIX = "";
    public PowerManager powerManager;
    /**
     * Volatile because onReceive writes it on the broadcast thread while callers of
     * scheduleWakeAlarm read it; while false, no wake alarm is set.
     */
    public volatile boolean screenOn;
    public AlarmManager alarmManager;

    /**
     * The queue DispatchThread polls; it also provides orderCounter, used by addTask, and
     * nextWakeTime, used by onReceive to re-arm the wake alarm.
     */
    public final TaskQueue<Task> taskQueue = new TaskQueue<>(this, this);
    /**
     * Holds failed tasks and results waiting to go to a handler; handleFailedTask can pause it and
     * runPendingTasks resumes it after delivering a LoginResultMessage.
     */
    public final ResultQueue pendingQueue = new ResultQueue();
    public Intent wakeIntent;
    public PendingIntent wakePendingIntent;
    public volatile long lastWakeTime;
    public Intent checkIntent;
    public PendingIntent checkPendingIntent;
    /**
     * Broadcast action of the check alarm, with the package name appended; onReceive matches it
     * exactly to tell check broadcasts apart.
     */
    public String action;

    /**
     * Guards taskMap; addTaskHandler only tries it and gives up, while runPendingTasks blocks on
     * it for each delivered link.
     */
    public final ReentrantLock lock = new ReentrantLock();
    /**
     * Handlers keyed by their getId value; a link with a non-zero key goes only to the handler
     * under that key.
     */
    public final HashMap<Long, ResultHandler> taskMap = new HashMap<>(7);
    public boolean initialized = false;
    public final DispatchThread dispatcher = new DispatchThread();

    /**
     * Created eagerly, so the constructor sets Task.scheduler when the class loads; any other
     * construction would overwrite that static with the new instance.
     */
    private static final TaskScheduler INSTANCE = new TaskScheduler();

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public TaskScheduler() {
        Task.scheduler = this;
    }

    /**
     * Does nothing before init, or when alarms were disabled at init, because wakePendingIntent is
     * then null; any failure from AlarmManager is swallowed.
     */
    public final void cancelWakeAlarm() {
        try {
            if (wakePendingIntent != null)
                alarmManager.cancel(wakePendingIntent);
        } catch (Throwable e) {
        }
    }

    /**
     * Stores the delay as milliseconds in the dispatcher's idleSince, e.g. (3, SECONDS) gives
     * 3000.
     */
    private void setDispatchDelay(int n, TimeUnit timeUnit) {
        dispatcher.idleSince = TimeUnit.MILLISECONDS.convert(n, timeUnit);
    }

    /**
     * Same ordering as compare: lower priority first, then higher order, then lower sequence, and
     * finally the hashCode difference so that distinct tasks seldom compare equal.
     */
    private static int compareTasks(Task task, Task task2) {
        if (task.priority < task2.priority)
            return -1;
        if (task.priority > task2.priority)
            return 1;
        if (task.order > task2.order)
            return -1;
        if (task.order < task2.order)
            return 1;
        if (task.sequence < task2.sequence)
            return -1;
        if (task.sequence > task2.sequence)
            return 1;
        return task.hashCode() - task2.hashCode();
    }

    @Override
    public int compare(Object o, Object o2) {
        Task task = (Task) o;
        Task task2 = (Task) o2;

        if (task.priority < task2.priority)
            return -1;
        if (task.priority > task2.priority)
            return 1;
        if (task.order > task2.order)
            return -1;
        if (task.order < task2.order)
            return 1;
        if (task.sequence < task2.sequence)
            return -1;
        if (task.sequence > task2.sequence)
            return 1;
        return task.hashCode() - task2.hashCode();
    }

    /**
     * Only the first call does work. If alarms are not disabled, it registers this receiver for
     * five actions, three of them suffixed with the package name. It builds the wake and check
     * PendingIntents with request codes hashCode() and hashCode()+2 so they do not replace each
     * other. The flag 134217728 is PendingIntent.FLAG_UPDATE_CURRENT. The dispatcher thread starts
     * either way.
     */
    public final void init(Context context) {
        if (!initialized) {
            if (!PackageUtil.isAlarmDisabled()) {
                powerManager = (PowerManager) context.getSystemService(StringDecoder.decode("").intern());
                // Assumes the screen is on until a screen broadcast says otherwise, so wake alarms
                // work right after init.
                screenOn = true;
                alarmManager = (AlarmManager) context.getSystemService(StringDecoder.decode("").intern());
                String wakeAction = StringDecoder.decode("").intern();
                context.registerReceiver(this, new IntentFilter(new StringBuilder(wakeAction).append(context.getPackageName()).toString()));
                context.registerReceiver(this, new IntentFilter(new StringBuilder(StringDecoder.decode("").intern()).append(context.getPackageName()).toString()));
                context.registerReceiver(this, new IntentFilter(StringDecoder.decode("").intern()));
                context.registerReceiver(this, new IntentFilter(StringDecoder.decode("").intern()));
                action = new StringBuilder(StringDecoder.decode("").intern()).append(context.getPackageName()).toString();
                context.registerReceiver(this, new IntentFilter(action));
                wakeIntent = new Intent(new StringBuilder(wakeAction).append(context.getPackageName()).toString());
                wakePendingIntent = PendingIntent.getBroadcast(context, this.hashCode(), wakeIntent, 134217728);
                hashCode();
                checkIntent = new Intent(action);
                checkPendingIntent = PendingIntent.getBroadcast(context, this.hashCode() + 2, checkIntent, 134217728);
                hashCode();
            }
            // Thread.start throws if called twice, and the initialized flag keeps later calls from
            // reaching it.
            dispatcher.start();
            try {
                Thread.yield();
            } catch (Throwable e) {
            }
            initialized = true;
        }
    }

    /**
     * A negative kind above Integer.MIN_VALUE marks the link as a Task. A failed task is never
     * offered to the handler, and a handled one is released here. Kinds from 0 up to
     * Integer.MAX_VALUE - 1 go straight to the handler, and both extreme values return false.
     * Example: kind -3 with failed set returns false, and runPendingTasks then releases it.
     */
    private static boolean dispatchTask(ChainResult link, ResultHandler handler) {
        int kind = link.getKind();
        boolean z = false;
        if (kind > Integer.MIN_VALUE && kind < 0) {
            Task task = (Task) link;
            if (!task.failed)
                z = handler.handle(link);
            if (z)
                task.release();
            return z;
        }
        if (kind >= 0 && kind < Integer.MAX_VALUE)
            return handler.handle(link);
        return false;
    }

    private boolean containsTask(Task task) {
        return taskQueue != null && taskQueue.contains(task);
    }

    /**
     * Fills in request code, state, payload, callback, delay in milliseconds and observer before
     * queuing; z is passed on to addTask as the flag that gives the task a fresh order number.
     */
    private boolean scheduleTask(Task task, boolean z, int requestCode, long delayMillis, byte state, Object payload,
            TaskCallback callback, int observerId, TaskObserver observer) {
        Objects.requireNonNull(task);
        task.requestCode = requestCode;
        task.setState(state);
        task.payload = payload;
        task.callback = callback;
        task.setDelay(delayMillis, TimeUnit.MILLISECONDS);
        task.setObserver(observerId, observer);
        return addTask(task, z);
    }

    private boolean containsTaskOfClass(Class cls) {
        return taskQueue != null && taskQueue.containsClass(cls);
    }

    /**
     * Clears the backing collection directly; it returns true whenever the queue field is
     * non-null, which is always the case since the field is final and initialized.
     */
    private boolean clearTaskQueue() {
        if (taskQueue != null) {
            taskQueue.tasks.clear();
            return true;
        }
        return false;
    }

    // 添加任务handler
    public final boolean addTaskHandler(ResultHandler handler) {
        boolean z;
        ReentrantLock reentrantLock = lock;
        if (reentrantLock.tryLock()) {
            try {
                if (!taskMap.containsKey(handler.getId())) {
                    taskMap.put(handler.getId(), handler);
                    z = true;
                } else {
                    z = false;
                }
            } catch (Throwable e) {
                LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(e.toString()).toString());
                z = false;
            } finally {
                reentrantLock.unlock();
            }
            return z;
        }
        return false;
    }

    /**
     * Cancelled and one-shot tasks are refused. With z false the order is 0. With z true a packet
     * whose content is a PriorityMessage gets Integer.MAX_VALUE, and any other task gets the next
     * counter value (counter at 4 gives 5). Later submissions therefore sort ahead of earlier ones
     * at the same priority.
     */
    public final boolean addTask(Task task, boolean z) {
        int incrementAndGet = 0;

        Objects.requireNonNull(task);
        if (task.cancelled || task.oneShot) {
            return false;
        }

        TaskQueue<Task> currentQueue = taskQueue;
        if ((task instanceof Packet) && (((Packet) task).content instanceof PriorityMessage)) {
            if (z) {
                incrementAndGet = Integer.MAX_VALUE;
            }
        } else {
            if (z) {
                incrementAndGet = currentQueue.orderCounter.incrementAndGet();
            }
        }
        task.order = incrementAndGet;

        return currentQueue.offer(task);
    }

    /**
     * Dropped tasks are refused. With z set and z2 clear, the task runs at once on the caller's
     * thread, and the result says whether it finished without an exception. In every other case it
     * is queued, and it gets an order number only when both flags are set.
     */
    public final boolean submitTask(Task task, boolean z, boolean z2) {
        Objects.requireNonNull(task);
        if (task.dropped)
            return false;
        if (z && !z2) {
            task.prepare();
            try {
                task.execute();
                task.finish();
                return true;
            } catch (Exception e) {
                // A failure is recorded on the task, handed to handleFailedTask for delivery
                // through pendingQueue, and the dispatcher is interrupted; its loop is what drains
                // pendingQueue.
                task.failed = true;
                task.error = e;
                task.cleanup();
                task.markFailed();
                handleFailedTask(task);
                interruptDispatcher();
                return false;
            } finally {
                // Failed tasks are not released here; they are released either by dispatchTask
                // once a handler accepts them or by runPendingTasks when none does.
                if (!task.failed)
                    task.release();
            }
        }
        return addTask(task, z2 && z);
    }

    // The untimed form: the packet is sent without waiting for a reply.
    public final Packet send(String address, String connectionInfo, Object message) {
        return send(address, connectionInfo, message, 0, null);
    }

    // Queues the message on the socket channel; once written it waits delaySeconds for its reply, the trigger deciding
    // the timeout. The channel keeps its own address and connection (SocketManager's ConnectTask), so address and
    // connectionInfo are not used here. Null when the packet could not be queued.
    public final Packet send(String address, String connectionInfo, Object message, long delaySeconds, Packet.Trigger trigger) {
        Packet packet = new Packet();
        packet.owner = message;
        packet.content = message;
        packet.delay = delaySeconds;
        packet.trigger = trigger;
        try {
            SocketManager.getInstance().enqueue(packet);
            return packet;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Returns false for null or for a link already done, and throws ClassCastException for
     * anything that is not a ChainResult. Otherwise it clears the busy flag and queues the link
     * for runPendingTasks. A failed connect or disconnect task first calls pendingQueue.pause with
     * the link; runPendingTasks calls resume after it delivers a LoginResultMessage.
     */
    public final boolean handleFailedTask(Object obj) {
        if (obj == null)
            return false;
        obj.hashCode();
        try {
            if (obj instanceof CommandMessage) {
                obj.hashCode();
            }
        } catch (Exception e) {
        }
        obj.hashCode();
        LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(obj.getClass().getName()).append(StringDecoder.decode("").intern()).append(obj.hashCode()).toString());
        if (!(obj instanceof ChainResult))
            throw new ClassCastException(StringDecoder.decode("").intern());
        ChainResult link = (ChainResult) obj;
        if (link.isDone())
            return false;
        link.setBusy(false);
        if ((obj instanceof DisconnectTask) || (obj instanceof ConnectTask)) {
            pendingQueue.pause(link);
            LogUtil.log(StringDecoder.decode("").intern(), new Object[0]);
        }
        pendingQueue.add(link);
        return true;
    }

    /**
     * Skips the call when the thread's interrupt flag is already set, so repeated requests
     * collapse into one.
     */
    public final void interruptDispatcher() {
        if ((dispatcher != null) && !dispatcher.isInterrupted()) {
            dispatcher.interrupt();
        }
    }

    @TargetApi(19)
    public final void scheduleWakeAlarm(long timeMillis) {
        if (!screenOn)
            return;
        LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(new SimpleDateFormat(StringDecoder.decode("").intern(), Locale.getDefault()).format(new Date(timeMillis))).toString());
        long j = timeMillis < 0 ? System.currentTimeMillis() + TIMEOUT_MS : timeMillis;
        try {
            if (wakePendingIntent != null) {
                try {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, j, wakePendingIntent);
                    return;
                } catch (Throwable th) {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, j, wakePendingIntent);
                    return;
                }
            }
        } catch (Throwable th) {
            LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(th.toString()).toString());
        }
    }

    @TargetApi(19)
    public final void scheduleCheckAlarm(long j1) {
        if (PackageUtil.isAlarmDisabled())
            return;
        LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(new SimpleDateFormat(StringDecoder.decode("").intern(), Locale.getDefault()).format(new Date(j1))).toString());
        long j2 = j1 < 0 ? System.currentTimeMillis() + TIMEOUT_MS : j1;
        try {
            try {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, j2, checkPendingIntent);
                return;
            } catch (Exception e) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, j2, checkPendingIntent);
                return;
            }
        } catch (Throwable th) {
        }
    }

    public final void cancelCheckAlarm() {
        try {
            if (checkPendingIntent != null)
                alarmManager.cancel(checkPendingIntent);
        } catch (Throwable th) {
        }
    }

    /**
     * Drains pendingQueue one link at a time and marks each busy before delivery. A non-zero key
     * picks the single handler registered under it. A zero key offers the link to the handlers in
     * HashMap iteration order until one accepts, so which handler wins among several is not fixed.
     */
    public final void runPendingTasks() {
        ChainResult link;

        while (!pendingQueue.isEmpty()) {
            // A null poll ends the drain even when isEmpty just reported entries.
            if ((link = pendingQueue.poll()) == null) {
                return;
            }
            link.setBusy(true);
            lock.lock();
            boolean z2 = false;
            try {
                if (!taskMap.isEmpty()) {
                    long key = link.getKey();
                    if (key != 0L) {
                        ResultHandler handler = taskMap.get(key);
                        if (handler != null)
                            z2 = dispatchTask(link, handler);
                    } else {
                        Iterator<ResultHandler> it = taskMap.values().iterator();

                        while (it.hasNext()) {
                            if (dispatchTask(link, it.next())) {
                                z2 = true;
                                break;
                            }
                        }
                    }
                }
            } catch (Throwable th) {
                LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(th.toString()).toString());
            } finally {
                // unhandled task results are released here
                if (!z2) {
                    int kind = link.getKind();
                    if (kind > Integer.MIN_VALUE && kind < 0)
                        ((Task) link).release();
                }
                lock.unlock();
            }
            // Delivering a login result lifts the pause set by handleFailedTask for a failed
            // connect or disconnect task.
            if (link instanceof LoginResultMessage) {
                pendingQueue.resume();
                LogUtil.log(StringDecoder.decode("").intern(), new Object[0]);
            }
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        if (StringDecoder.decode("").intern().equals(intentAction)) {
            screenOn = true;
            LogUtil.log(StringDecoder.decode("").intern(), new Object[0]);
            if (taskQueue.nextWakeTime.get() > 0L)
                scheduleWakeAlarm(taskQueue.nextWakeTime.get());
        } else if (StringDecoder.decode("").intern().equals(intent.getAction())) {
            screenOn = false;
            LogUtil.log(StringDecoder.decode("").intern(), new Object[0]);
        } else if (intent.getAction().startsWith(StringDecoder.decode("").intern())
                || intent.getAction().startsWith(StringDecoder.decode("").intern())) {
            Calendar.getInstance().getTime().toLocaleString();
            LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(screenOn).toString());
            interruptDispatcher();
        } else if (action.equals(intent.getAction())) {
            Calendar calendar = Calendar.getInstance();
            Log.i(TAG, new StringBuilder(StringDecoder.decode("").intern()).append(calendar.getTime().toLocaleString()).toString());
            LogUtil.log(StringDecoder.decode("").intern(), new Object[0]);
            try {
                LogUtil.log(StringDecoder.decode("").intern());
                SocketManager.getInstance().onTaskFailed();
            } catch (Exception e) {
            }

        }
    }

    /**
     * Single thread that moves tasks from taskQueue to the pool or runs them itself, between
     * delivery passes over pendingQueue.
     */
    public final class DispatchThread extends Thread {
        public long lastCheck;
        public volatile boolean running;
        public long idleSince;
        public ThreadPool localPool;

        public DispatchThread() {
            this.running = true;
            setName(StringDecoder.decode("").intern());
        }

        private static void reset() {

        }

        /**
         * A switch whose cases fall through on purpose: RUN_TASK falls into IDLE to run the task
         * on this thread, IDLE falls into CHECK to fetch the next task, and CHECK falls into WAIT
         * when no task is found. It runs until running is false and then clears the queue.
         */
        @Override
        public final void run() {
            int state = STATE_CHECK;
            Task task = null;

            // -2 is Process.THREAD_PRIORITY_FOREGROUND, so this thread is scheduled ahead of
            // normal-priority threads.
            android.os.Process.setThreadPriority(-2);
            TaskQueue<Task> link = taskQueue;

            while (running) {
                switch (state) {
                    case STATE_RUN_TASK:
                        try {
                            task.prepare();
                            task.hashCode();
                            // Tasks that report canRun go to the pool, which is created on first
                            // use, and this thread goes straight back to polling.
                            if (task.canRun()) {
                                // handed over to the worker pool instead of running on this thread
                                if (localPool == null) {
                                    localPool = new ThreadPool();
                                }
                                localPool.enqueueTask(task);
                                task = null;
                                state = STATE_CHECK;
                                continue;
                            }
                            // A repeating task with priority 0 is logged and left without running
                            // or re-queuing.
                            if (task.repeating && task.priority == 0L) {
                                LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(task)
                                        .append(StringDecoder.decode("").intern()).toString());
                                state = STATE_CHECK;
                                continue;
                            }
                        } catch (Exception e2) {
                            LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(e2.toString()).toString());
                            state = STATE_CHECK;
                            continue;
                        }
                        // runs the task on this thread
                    case STATE_IDLE:
                        try {
                            task.execute();
                            task.finish();
                        } catch (Exception fail) {
                            LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(fail.toString()).toString());
                            task.failed = true;
                            task.error = fail;
                            task.markFailed();
                            task.cleanup();
                            // A failure here goes straight into pendingQueue instead of through
                            // handleFailedTask, so the done check and any pause for connect or
                            // disconnect tasks are skipped.
                            pendingQueue.add(task);
                        } finally {
                            runPendingTasks();
                            if (!task.failed) {
                                task.release();
                            }
                            // A task that is neither one-shot nor cancelled goes back with order
                            // 0, which sorts it behind tasks of the same priority that still carry
                            // a counter order.
                            if (!task.oneShot && !task.cancelled) {
                                task.order = 0;

                                // 任务重新加入任务队列
                                link.offer(task);
                            }
                        }
                        task = null;
                        state = STATE_CHECK;
                        // fetches the next task
                    case STATE_CHECK:
                        try {
                            // When poll returns null, task.getClass() throws and the catch
                            // swallows it, leaving task null so control falls into STATE_WAIT.
                            task = link.poll();
                            task.getClass();
                        } catch (Exception e) {
                        }
                        if (task != null) {
                            // One-shot and dropped tasks are discarded here without running.
                            if (!task.oneShot && !task.dropped) {
                                state = STATE_RUN_TASK;
                            } else {
                                task = null;
                            }
                            continue;
                        }
                        // no task: handle pending results
                    case STATE_WAIT:
                        // With no task found, pending results are delivered and the loop polls
                        // again.
                        runPendingTasks();
                        state = STATE_CHECK;
                        break;
                    default:
                        break;
                }
            }
            link.tasks.clear();
        }
    }

    // 线程池
    public final class ThreadPool {
        public final ReentrantLock lock = new ReentrantLock();
        public final BlockingQueue<Task> taskQueue = new SynchronousQueue<>();
        public final HashMap<Integer, Worker> workers = new HashMap<>();
        public volatile long keepAliveNanos = TimeUnit.SECONDS.toNanos(60L);
        /**
         * With maxThreads at 0, threadCount >= maxThreads always holds, so new tasks are never
         * started through tryStartWorker and go through the shared queue or forceStartWorker.
         */
        public volatile int maxThreads = 0;
        public ThreadFactory threadFactory = new NamedThreadFactory();
        public volatile int maxQueuedThreads = Integer.MAX_VALUE;
        public volatile int threadCount;

        /**
         * A task whose group already has a worker is added to that worker's localQueue under lock.
         * Otherwise it is offered to the SynchronousQueue, which succeeds only if a worker is
         * already waiting in takeTask. If that fails, forceStartWorker starts a new thread that
         * carries the task as its first one.
         */
        private void enqueueTask(Task task) {
            Objects.requireNonNull(task);
            if (task.group != 0) {
                ReentrantLock reentrantLock = lock;
                reentrantLock.lock();
                try {
                    Worker worker = workers.get(task.group);
                    if (worker != null) {
                        worker.localQueue.offer(task);
                        return;
                    }
                } finally {
                    reentrantLock.unlock();
                }
            }
            if (threadCount >= maxThreads || !tryStartWorker(task)) {
                if (taskQueue.offer(task)) {
                    if (threadCount == 0)
                        startIdleWorker();
                } else
                    forceStartWorker(task);
            }
        }

        // 启动空闲线程
        public final void startIdleWorker() {
            Thread thread = null;
            ReentrantLock reentrantLock = lock;
            reentrantLock.lock();
            try {
                // Starts a thread only while below at least one thread and when the shared queue
                // reports entries.
                if (threadCount < Math.max(maxThreads, 1) && !taskQueue.isEmpty())
                    thread = createThread((Task) null);
            } finally {
                reentrantLock.unlock();
            }
            if (thread != null)
                thread.start();
        }

        // 启动工作线程
        public final boolean tryStartWorker(Task task) {
            ReentrantLock reentrantLock = lock;
            reentrantLock.lock();
            Thread thread = null;
            try {
                if (threadCount < maxThreads)
                    thread = createThread(task);
            } finally {
                reentrantLock.unlock();
            }
            if (thread == null)
                return false;
            thread.start();
            return true;
        }

        /**
         * Called with lock held, so adding to workers and incrementing threadCount are serialized.
         * A grouped first task registers the new worker for its group, and the count rises only
         * when the factory returns a thread.
         */
        private Thread createThread(Task task) {
            Worker worker = new Worker(task);
            if (task != null && task.group != 0)
                workers.put(task.group, worker);
            Thread thread = threadFactory.newThread(worker);
            if (thread != null)
                threadCount++;
            return thread;
        }

        /**
         * Same path as the ungrouped branch of enqueueTask, without the routing by group.
         */
        private void offerTask(Task task) {
            if (threadCount >= maxThreads || !tryStartWorker(task)) {
                if (!taskQueue.offer(task))
                    forceStartWorker(task);
                else if (threadCount == 0)
                    startIdleWorker();
            }
        }

        /**
         * Limited only by maxQueuedThreads, which is Integer.MAX_VALUE, so in practice it always
         * starts a thread when the factory gives one.
         */
        public final boolean forceStartWorker(Task task) {
            ReentrantLock reentrantLock = lock;
            reentrantLock.lock();
            Thread thread = null;
            try {
                if (threadCount < maxQueuedThreads)
                    thread = createThread(task);
            } finally {
                reentrantLock.unlock();
            }
            if (thread == null)
                return false;
            thread.start();
            return true;
        }

        /**
         * Under lock, it decrements the count. If that leaves no threads while the shared queue
         * has entries, it starts a replacement. Otherwise, if the worker's localQueue still holds
         * tasks, it returns true so the worker keeps looping and stays registered. In the
         * remaining cases it unregisters the worker and returns false.
         */
        public final boolean workerExited(ThreadPool.Worker worker) {
            ReentrantLock reentrantLock = lock;
            reentrantLock.lock();
            try {
                threadCount--;
                if (threadCount == 0 && !taskQueue.isEmpty()) {
                    Thread thread = createThread(null);
                    if (thread != null)
                        thread.start();
                } else if (!worker.localQueue.isEmpty())
                    return true;
                workers.remove(worker.workerId);
            } finally {
                reentrantLock.unlock();
            }
            return false;
        }

        /**
         * When there are more threads than maxThreads (1 > 0 with the defaults), it waits at most
         * keepAliveNanos, 60 seconds. A timeout with an empty queue returns null, letting the
         * worker exit. Interrupts are ignored and the wait starts again.
         */
        public final Task takeTask() {
            while (true) {
                try {
                    Task task = threadCount > maxThreads
                            ? taskQueue.poll(keepAliveNanos, TimeUnit.NANOSECONDS)
                            : taskQueue.take();
                    if (task != null)
                        return task;
                    if (taskQueue.isEmpty())
                        return null;
                } catch (InterruptedException e) {
                }
            }
        }

        public final class NamedThreadFactory implements ThreadFactory {
            public final AtomicInteger threadCounter = new AtomicInteger(0);

            @Override
            public final Thread newThread(Runnable runnable) {
                // Thread names carry a counter starting at 1 for the first thread.
                return new Thread(runnable, new StringBuilder(StringDecoder.decode("").intern()).append(threadCounter.incrementAndGet()).toString());
            }
        }

        public final class Worker implements Runnable {
            /**
             * Unbounded queue of tasks for this worker's group, filled by enqueueTask and drained
             * by pollTask.
             */
            public final BlockingQueue<Task> localQueue = new LinkedBlockingQueue<>();
            /**
             * The last task this worker finished, set after its run loop ends; it is cleared
             * together with localQueue.
             */
            public Task currentTask;
            /**
             * The group this worker serves, taken from its first task; 0 means it is not
             * registered for any group.
             */
            public volatile int workerId;
            public volatile boolean running;
            /**
             * The first task given at creation; run takes it once and clears this field.
             */
            public Task pendingTask;

            public Worker(Task firstTask) {
                pendingTask = firstTask;
            }

            private void clearQueue() {
                localQueue.clear();
                currentTask = null;
            }

            private void runTask(Task task) {

                // Gives the worker the task's group when it has none yet.
                if (workerId == 0)
                    workerId = task.group;
                boolean continueRunning = true;
                while (continueRunning) {
                    try {
                        task.execute();
                        task.finish();
                    } catch (Exception e) {
                        LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(e.toString()).toString());
                        task.failed = true;
                        task.error = e;
                        task.markFailed();
                        task.cleanup();
                        handleFailedTask(task);
                        interruptDispatcher();
                    } finally {
                        if (!task.failed) {
                            task.release();
                        }
                        // Repeats the same task for as long as it is not one-shot, is repeating
                        // and has a non-zero priority; any other task runs once.
                        continueRunning = !task.oneShot && task.repeating && task.priority != 0L;
                    }
                }
            }

            /**
             * Returns null right away for a worker with no group. Otherwise it waits up to
             * keepAliveNanos for a task. After a timeout it checks localQueue again under lock
             * before unregistering, because enqueueTask adds to that queue under the same lock, so
             * no task can land in a worker that has already unregistered.
             */
            private Task pollTask() {
                while (workerId != 0) {
                    try {
                        Task task = localQueue.poll(keepAliveNanos, TimeUnit.NANOSECONDS);
                        if (task != null)
                            return task;
                        if (localQueue.isEmpty()) {
                            ReentrantLock reentrantLock = lock;
                            reentrantLock.lock();
                            try {
                                if (!localQueue.isEmpty())
                                    continue;
                                workers.remove(workerId);
                                workerId = 0;
                            } finally {
                                reentrantLock.unlock();
                            }
                            return null;
                        }
                    } catch (InterruptedException e) {
                    }
                }
                return null;
            }

            @Override
            public final void run() {
                boolean continueRunning = true;
                Task task = null;
                while (continueRunning) {
                    try {
                        try {
                            task = pendingTask;
                            pendingTask = null;
                            while (true) {
                                if (task == null) {
                                    task = pollTask();
                                    if (task == null) {
                                        task = takeTask();
                                        if (task == null)
                                            break;
                                    }
                                }
                                currentTask = null;
                                if (workerId == 0)
                                    workerId = task.group;
                                boolean continueExecution = true;
                                while (continueExecution) {
                                    try {
                                        task.execute();
                                        task.finish();
                                    } catch (Exception e) {
                                        LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(e.toString()).toString());
                                        task.failed = true;
                                        task.error = e;
                                        task.markFailed();
                                        task.cleanup();
                                        handleFailedTask(task);
                                        interruptDispatcher();
                                    } finally {
                                        if (!task.failed) {
                                            task.release();
                                        }
                                        continueExecution = !task.oneShot && task.repeating && task.priority != 0L;
                                    }
                                }
                                currentTask = task;
                                task = null;
                            }
                        } catch (Exception e) {
                            LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(e.toString()).toString());
                        }
                    } catch (Throwable th) {
                        if (!workerExited(this)) {
                            clearQueue();
                        }
                        throw th;
                    }
                    continueRunning = workerExited(this);
                    if (!continueRunning) {
                        clearQueue();
                    }
                }
            }
        }
    }
}
