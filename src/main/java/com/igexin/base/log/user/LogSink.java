package com.igexin.base.log.user;

import com.igexin.sdk.IUserLoggerInterface;

/** Where user log lines go: held until a logger is set, then passed to it. */
public interface LogSink {
    void flush();

    void setLogger(IUserLoggerInterface iUserLoggerInterface);

    void write(String message);

    void cache(String message);
}
