package com.igexin.push.config;

/** Settings of the server-address lists: how long a saved, probed list stays valid. */
public final class XfrConfig {
    /** Milliseconds a saved address list is trusted before the defaults are probed again. */
    public static long cacheValidity = 7200000L;

    private XfrConfig() {
    }
}
