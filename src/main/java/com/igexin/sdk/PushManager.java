package com.igexin.sdk;

import android.content.Context;

import com.igexin.push.core.CoreConfig;

/** The push SDK's entry for apps: one instance, and the client id that the push core holds. */
public class PushManager {
    /** Read by callers only to load this class. */
    public static int classLoadMarker;

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public String getClientid(Context context) {
        return CoreConfig.clientId;
    }

    public String getVersion(Context context) {
        return CoreConfig.sdkVersion;
    }
}
