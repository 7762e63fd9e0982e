/*
 * Runs a repeating task whose period is StateMachine's current interval. The interval is read at
 * construction and again on each reschedule. Each run initializes CommandHandler messages and
 * records lastCheckTime. If CoreConfig.stopped is set, it calls sendHeartbeat and returns without
 * rescheduling; otherwise it reschedules with a fresh interval. prepare also schedules the next
 * run unless the task is cancelled.
 */
package com.igexin.push.task3;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogUtil;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.StateMachine;
import com.igexin.push.core.handler.CommandHandler;

import java.util.concurrent.TimeUnit;

public final class StartupTask extends BaseTimerTask {
    public static final int TASK_ID = -2147483642;
    private static final String TAG = "";
    private static StartupTask instance;

    public StartupTask() {
        super(StateMachine.getInstance().getInterval(), (byte) 0);
        repeating = true;
    }

    public static StartupTask getInstance() {
        if (instance == null) {
            instance = new StartupTask();
        }
        return instance;
    }

    private static void noOp() {
    }

    @Override
    public final void execute() {
        CommandHandler.getInstance().initMessages();
        CoreConfig.lastCheckTime = System.currentTimeMillis();

        // This path skips scheduleNext, so the interval is not read again from StateMachine here.
        if (CoreConfig.stopped) {
            System.currentTimeMillis();
            LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
            CommandHandler.getInstance().sendHeartbeat();
            return;
        }

        LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
        scheduleNext();
    }

    @Override
    public final int getType() {
        return -2147483642;
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void prepare() {
        super.prepare();
        // A cancelled task is not put back on the schedule.
        if (!cancelled) {
            scheduleNext();
        }
    }

    public final void scheduleNext() {
        reschedule(StateMachine.getInstance().getInterval(), TimeUnit.MILLISECONDS);
    }
}
