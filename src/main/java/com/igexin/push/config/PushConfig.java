package com.igexin.push.config;

/** Fixed settings of the push core: its log prefixes. */
public final class PushConfig {
    public static final String tag = "";
    public static final String logPrefix = "";
    public static final String BASE_ACTION = "";

    private PushConfig() {
    }
}
