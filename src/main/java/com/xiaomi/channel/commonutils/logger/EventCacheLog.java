/*
 * Forwards the event cache's log calls to PushLog: a goes to info, d to warnings, and the
 * Throwable overloads to errors.
 */
package com.xiaomi.channel.commonutils.logger;

/** The event-report cache's log, through {@link PushLog}. */
public class EventCacheLog {
    public static void a(String message) {
        PushLog.info(message);
    }

    public static void d(String message) {
        PushLog.warn(message);
    }

    public static void a(Throwable e) {
        PushLog.error(e);
    }

    public static void a(String message, Throwable e) {
        PushLog.error(message, e);
    }
}
