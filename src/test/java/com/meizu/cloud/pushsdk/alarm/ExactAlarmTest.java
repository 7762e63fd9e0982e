/*
 * Checks that ExactAlarm registers one broadcast receiver when started and, when its scheduled
 * alarm fires, runs the callback once and unregisters that receiver.
 */
package com.meizu.cloud.pushsdk.alarm;

import static org.junit.Assert.assertEquals;

import android.app.AlarmManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

/** One-shot exact alarm: the alarm service is looked up by a hidden name (""), which the host answers here. */
@RunWith(RobolectricTestRunner.class)
public class ExactAlarmTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void alarmBroadcastRunsCallbackOnceAndRemovesReceiver() {
        AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
        // Makes the lookup by that name return this AlarmManager, whose shadow can then list and
        // fire the alarm ExactAlarm schedules.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setSystemService("", alarmManager);
        final AtomicInteger runs = new AtomicInteger();
        ExactAlarm alarm = new ExactAlarm(context, new Runnable() {
            @Override
            public void run() {
                runs.incrementAndGet();
            }
        }, 1000);
        // Counting before start() keeps the checks independent of receivers the application
        // registered while booting.
        int before = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        alarm.start();
        assertEquals(before + 1, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
        // The fired alarm's broadcast is queued on the main looper, so idleMainLooper must run
        // before the run count and receiver count are checked.
        Shadows.shadowOf(alarmManager).fireAlarm(Shadows.shadowOf(alarmManager).peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        assertEquals(1, runs.get());
        assertEquals(before, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }
}
