package com.igexin.push.task.codec;

/** The state code of the connect attempt in progress; -1: none (set again before each connect). */
public final class ConnectState {
    public static volatile int current = -1;

    private ConnectState() {
    }
}
