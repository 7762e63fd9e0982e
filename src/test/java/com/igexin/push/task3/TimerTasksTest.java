package com.igexin.push.task3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.igexin.base.core.task.TaskScheduler;
import com.igexin.push.config.PushConfig2;
import com.igexin.push.core.CoreConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimerTasksTest {
    @Test
    public void experiment() throws Exception {
        CoreConfig.heartbeatTaskAdded = true;
        CoreConfig.reconnectTaskAdded = true;
        CoreConfig.coreStarted = true;
        PushConfig2.heartbeatInterval = 1;
        TaskScheduler.getInstance().init(RuntimeEnvironment.getApplication());
        long t0 = System.currentTimeMillis();
        TaskScheduler.getInstance().submitTask(StartupTask.getInstance(), false, true);
        long seen = 0; int changes = 0;
        while (System.currentTimeMillis() - t0 < 2500) {
            long v = CoreConfig.lastCheckTime;
            if (v != seen) { changes++; seen = v; }
            Thread.sleep(1);
        }
        System.out.println("EXPERIMENT changes=" + changes + " first=" + (seen - t0));
    }
}
