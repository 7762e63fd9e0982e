package com.igexin.sdk;

/** The app's logger: takes the push service's log lines. */
public interface IUserLoggerInterface {
    void log(String message);
}
