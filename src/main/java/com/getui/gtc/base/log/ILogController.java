package com.getui.gtc.base.log;

/** Decides which log lines are written and hands them on. */
public interface ILogController {
    boolean isLoggable(int level, String tag);

    void log(int level, String tag, String message, Throwable thrown);
}
