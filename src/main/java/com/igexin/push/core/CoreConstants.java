package com.igexin.push.core;

import com.igexin.sdk.PushService;

/** Fixed names of the push core. */
public final class CoreConstants {

    /** The push service class the SDK ships; an app may declare its own subclass instead. */
    public static final String defaultName = PushService.class.getName();

    private CoreConstants() {
    }
}
