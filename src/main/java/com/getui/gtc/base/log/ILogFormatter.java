package com.getui.gtc.base.log;

/** Makes a log line out of a message and a throwable. */
public interface ILogFormatter {
    void log(int priority, String tag, String message, Throwable thrown);
}
