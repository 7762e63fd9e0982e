/*
 * Runs a callback once after a delay, using an exact alarm that may fire even while the device is
 * idle. start registers a private receiver, builds a one-shot broadcast PendingIntent and
 * schedules it at the current wall-clock time plus delayMillis. When the broadcast arrives, the
 * receiver sets ready back to true, unregisters itself and runs the callback. stop cancels an
 * alarm that has not yet fired and unregisters the receiver. The ready flag allows at most one
 * outstanding alarm per instance, and only the receiver sets it back to true.
 */
package com.meizu.cloud.pushsdk.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

public class ExactAlarm {
    private boolean ready;//标志位,是否可用
    private Context context;
    private Runnable callback;
    private long delayMillis;//延迟启动时间
    private int alarmType;
    private AlarmManager alarmManager;
    private AlarmReceiver receiver;
    private String timestamp;

    private PendingIntent pendingIntent;

    public ExactAlarm(final Context context, Runnable runnable, long delayMillis) {
        this(context, runnable, delayMillis, true);
    }

    public ExactAlarm(final Context context, Runnable runnable, long delayMillis, boolean isWake) {
        // Keeps the application context so the receiver registration and the PendingIntent are not
        // bound to a shorter-lived caller context.
        this.context = context.getApplicationContext();
        callback = runnable;
        this.delayMillis = delayMillis;
        // RTC_WAKEUP wakes the device at the trigger time, while RTC waits until the device is
        // next awake, so isWake false can delay the callback past delayMillis.
        alarmType = isWake ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;
        alarmManager = (AlarmManager) this.context.getSystemService(StringDecoder._se_v1("").intern());
        ready = true;

    }

    public boolean start() {
        boolean result = true;
        if (!ready) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }
        // Cleared before anything is registered, so a second start before the alarm fires returns
        // false instead of scheduling a second alarm.
        ready = false;
        // 1.动态注册AlarmReceiver
        receiver = new AlarmReceiver();
        context.registerReceiver(receiver, new IntentFilter(StringDecoder._se_v1("").intern()));
        // The timestamp only tags the log lines for this alarm.
        timestamp = String.valueOf(System.currentTimeMillis());
        // 2.build the broadcast intent
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        // Request code 0 with FLAG_ONE_SHOT gives a PendingIntent that can be sent only once; the
        // alarm then fires at now plus delayMillis, for example 5000 ms after this call when
        // delayMillis is 5000.
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        // alarm is one-shot
        alarmManager.setExactAndAllowWhileIdle(alarmType, System.currentTimeMillis() + delayMillis, pendingIntent);
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + timestamp);
        return result;
    }

    public void stop() {
        // Cancels only when start has scheduled an alarm that has not fired yet, which is when
        // ready is false.
        if (alarmManager != null && pendingIntent != null && !ready) {
            DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + timestamp);
            alarmManager.cancel(pendingIntent);
        }
        unregisterReceiver();
    }

    private void unregisterReceiver() {
        // Unregistering a receiver that is not registered throws, so the exception is caught and
        // logged here.
        try {
            if (null != receiver) {
                context.unregisterReceiver(receiver);
                // Nulling the field makes later calls from stop or onReceive do nothing.
                receiver = null;
            }
        } catch (Exception e) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    public class AlarmReceiver extends BroadcastReceiver {

        private AlarmReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(StringDecoder._se_v1("").intern())) {
                DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + timestamp);
                // The flag is reset and the receiver removed before the callback runs, so the
                // callback can call start again straight away.
                ready = true;
                unregisterReceiver();
                callback.run();
            }
        }
    }

}
