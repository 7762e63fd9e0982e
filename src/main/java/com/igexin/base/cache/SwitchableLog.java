package com.igexin.base.cache;

/** A log that can be switched on and off. */
public interface SwitchableLog {
    boolean isEnabled();

    void enableLog(boolean enable);

    void log(String message);
}
