/*
 * Contract for a log destination: a directory for log files, a debug switch, one method per level
 * plus one for exceptions, and flush, whose async flag picks whether it runs in the background.
 */
package com.meizu.cloud.pushsdk.log;

/** Where log lines go: a buffered log file writer. */
public interface LogSink {

    void setLogDir(String dir);

    boolean isDebugEnabled();

    void setDebugEnabled(boolean enabled);

    void logDebug(String tag, String message);

    void logException(String tag, String message, Throwable throwable);

    void logInfo(String tag, String message);

    void logWarn(String tag, String message);

    void logError(String tag, String message);

    void flush(boolean async);
}
