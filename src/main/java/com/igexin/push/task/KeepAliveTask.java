/*
 * Acts as a singleton repeating timer task. Each firing re-arms it for
 * PushConstants.keepAliveIntervalMillis, records whether the network is up, and, when it is, has
 * XfrManager refresh the current channel. stop ends repetition, cancels the task and drops the
 * singleton, so the next getInstance builds a fresh one.
 */
package com.igexin.push.task;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogUtil;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.task3.BaseTimerTask;
import com.igexin.push.util.SdkEnvironmentChecker;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class KeepAliveTask extends BaseTimerTask {
    private static final String tag = new StringBuilder(StringDecoder.decode("").intern())
            .append(KeepAliveTask.class.getName()).toString();
    public static final AtomicBoolean running = new AtomicBoolean(false);
    private static KeepAliveTask instance;
    private boolean stopped;

    private void scheduleInterval(long delay) {
        reschedule(delay, TimeUnit.MILLISECONDS);
    }

    private KeepAliveTask() {
        super(10L, (byte) 0);
        repeating = true;
    }

    public static synchronized KeepAliveTask getInstance() {
        if (instance == null) {
            instance = new KeepAliveTask();
        }
        return instance;
    }

    @Override
    public final void execute() {
        // The interval is reread and re-armed before the stopped check on every firing, so a
        // changed interval takes effect from the next run.
        long delay = PushConstants.keepAliveIntervalMillis;
        scheduleInterval(delay);
        if (stopped) {
            LogUtil.log(tag + StringDecoder.decode("").intern());
            return;
        }
        String prefix = StringDecoder.decode("").intern();
        LogUtil.log(tag + prefix + delay / 1000 + StringDecoder.decode("").intern());
        // The assignment stores the network state in CoreConfig.networkAvailable as well as
        // choosing the branch. XfrManager.stop refreshes the current channel only when multiple
        // xfr addresses exist.
        if (CoreConfig.networkAvailable = SdkEnvironmentChecker.isNetworkAvailable()) {
            XfrManager.getInstance().stop();
        }else {
            LogUtil.log(tag + prefix + delay / 1000 + StringDecoder.decode("").intern());
        }
    }

    @Override
    public final int getType() {
        return 20150607;
    }

    public final void stop() {
        repeating = false;
        stopped = true;
        cancel();
        instance = null; // a later start submits a new timer: the engine takes no cancelled task again
    }
}
