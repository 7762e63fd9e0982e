/*
 * Runs a repeating poll that can wake the keep-alive task early. startPolling submits the task to
 * TaskScheduler on its first call and then schedules it at the polling interval. Each run
 * reschedules itself first. When conditions allow and the expiry check passes, it switches
 * ClockHolder to the back-off delay provider and sets the keep-alive task to fire in 100 ms. The
 * initial period is one week, and scheduleNextWeek pushes the next run back to that.
 */
package com.igexin.push.task3;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogUtil;
import com.igexin.base.core.task.TaskScheduler;
import com.igexin.push.config.ServerSettings;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.c.BackOffDelayProvider;
import com.igexin.push.task2.ClockHolder;
import com.igexin.push.task2.DelayProvider;
import com.igexin.push.util.SdkEnvironmentChecker;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PollingTask extends BaseTimerTask {
    private static final String TAG;
    public static final int TASK_VERSION = 20160629;
    /**
     * 7 × 24 × 3600 × 1000 = 604,800,000 ms, one week.
     */
    public static final long WEEK_MILLIS = 604800000L;

    private long interval;
    private AtomicBoolean started;

    static {
        TAG = "PollingTimerTask";
    }

    public PollingTask() {
        super(WEEK_MILLIS, (byte) 0);
        // Read once at construction, so later changes to ServerSettings.pollingInterval do not
        // affect this instance.
        this.interval = ServerSettings.pollingInterval;
        this.started = new AtomicBoolean(false);
        repeating = true;
    }

    private void schedule(long delay) {
        reschedule(delay, TimeUnit.MILLISECONDS);
    }

    private static PollingTask getInstance() {
        return SingletonHolder.getInstance();
    }

    @Override
    public final void execute() {
        // Rescheduling before any check keeps the poll running even when this run returns early.
        reschedule(this.interval, TimeUnit.MILLISECONDS);
        boolean quietHours = SdkEnvironmentChecker.isInQuietHours(System.currentTimeMillis());
        // Goes ahead only when not stopped, the network is available, the screen is on, it is
        // online and outside quiet hours.
        if (!(CoreConfig.stopped || !CoreConfig.networkAvailable || !CoreConfig.screenOn || !CoreConfig.online || quietHours)) {
            if (SdkEnvironmentChecker.isExpired()) {
                LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
                // Switch to the reconnect delay strategy when enabled
                ClockHolder clockHolder = ClockHolder.Holder.getInstance();
                if (clockHolder.enabled) {
                    DelayProvider current = clockHolder.clock;
                    // A null clock is left as it is, and an existing back-off provider is not
                    // replaced.
                    if (current != null && !(current instanceof BackOffDelayProvider)) {
                        clockHolder.clock = new BackOffDelayProvider();
                    }
                }
                // The 100 ms delay is also stored in CoreConfig, where scheduleNextDelay in
                // KeepAliveTask reads it.
                CoreConfig.nextDelay = 100L;
                KeepAliveTask.getInstance().scheduleWithLog(CoreConfig.nextDelay);
            }
        }
    }

    @Override
    public final int getType() {
        return TASK_VERSION;
    }

    public final void startPolling() {
        // Only the first call submits the task to the scheduler; later calls just reset the delay
        // to the interval.
        if (!this.started.get()) {
            TaskScheduler.getInstance().submitTask(this, false, true);
            this.started.set(true);
        }
        schedule(this.interval);
    }

    public final void scheduleNextWeek() {
        reschedule(WEEK_MILLIS, TimeUnit.MILLISECONDS);
    }

    /**
     * The instance is created when this holder class is first used, and the JVM's class
     * initialization makes that happen once.
     */
    public static final class SingletonHolder {
        private static final PollingTask INSTANCE;

        static {
            INSTANCE = new PollingTask();
        }

        private SingletonHolder() {
        }

        public static PollingTask getInstance() {
            return INSTANCE;
        }
    }
}
