package com.meizu.cloud.pushsdk.alarm;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** One-shot exact alarm: the alarm service is looked up by a hidden name (""), so it is absent here. */
@RunWith(RobolectricTestRunner.class)
public class ExactAlarmTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void startRegistersReceiverAndStopRemovesIt() {
        ExactAlarm alarm = new ExactAlarm(context, new Runnable() {
            @Override
            public void run() {
            }
        }, 1000);
        int before = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        try {
            alarm.start();
        } catch (NullPointerException noAlarmService) {
            // getSystemService("") is null
        }
        assertEquals(before + 1, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
        alarm.stop();
        assertEquals(before, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }
}
