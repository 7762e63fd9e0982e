/*
 * Writes message events to the debug log under one decoded tag. Each report method passes its own
 * event word and identifiers to log, which formats them into a single line. The context and delay
 * arguments are accepted but not read, so nothing is sent or scheduled.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

/** Records the sdk's message events (received, clicked, ad events) in the sdk log. */
public class LogSender {

    private static void log(String event, String packageName, String deviceId, String taskId, String seqId,
            String timestamp) {
        // Null identifiers print as the text null, because string concatenation converts them.
        DebugLogger.i(StringDecoder._se_v1("").intern(), event + " package=" + packageName + " device=" + deviceId
                + " task=" + taskId + " seq=" + seqId + " time=" + timestamp);
    }

    public static void logReceived(Context context, String packageName, String deviceId, String taskId,
            String seqId, String timestamp, long delayedReportMillis) {
        // delayedReportMillis has no effect here; the entry is written at once.
        log("received", packageName, deviceId, taskId, seqId, timestamp);
    }

    public static void logClicked(Context context, String packageName, String deviceId, String taskId,
            String seqId, String timestamp, long delayedReportMillis) {
        log("clicked", packageName, deviceId, taskId, seqId, timestamp);
    }

    public static void reportNotificationClick(Context context, String packageName, String deviceId,
            String taskId, String seqId, String timestamp) {
        log("click", packageName, deviceId, taskId, seqId, timestamp);
    }

    public static void reportAdvertisementEvent(Context context, String packageName, String deviceId,
            String taskId, String seqId, String timestamp) {
        log("advertisement", packageName, deviceId, taskId, seqId, timestamp);
    }

    public static void reportAdInstall(Context context, String packageName, String deviceId, String taskId,
            String seqId, String timestamp) {
        log("adInstall", packageName, deviceId, taskId, seqId, timestamp);
    }

    /**
     * The event is a numeric code written as it is, and this line has no seq id or timestamp,
     * unlike the other methods.
     */
    public static void logEvent(Context context, String packageName, int event, String taskId, String deviceId) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), "event " + event + " package=" + packageName
                + " task=" + taskId + " device=" + deviceId);
    }
}
