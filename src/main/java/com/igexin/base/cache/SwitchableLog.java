package com.igexin.base.cache;

/** A log sink that can be switched on and off. */
public interface Logger2 {
    boolean isEnabled();

    void enableLog(boolean enable);

    void log(String message);
}
