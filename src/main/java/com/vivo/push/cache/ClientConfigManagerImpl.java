package com.vivo.push.cache;

import android.content.Context;
import android.content.SharedPreferences;

/** The push client's settings kept on the device: debug mode and whether push is on. */
public final class ClientConfigManagerImpl {
    private static ClientConfigManagerImpl instance;
    private final SharedPreferences preferences;

    private ClientConfigManagerImpl(Context context) {
        this.preferences = context.getSharedPreferences("push_client_config", Context.MODE_PRIVATE);
    }

    public static synchronized ClientConfigManagerImpl getInstance(Context context) {
        if (instance == null) {
            instance = new ClientConfigManagerImpl(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isDebug() {
        return this.preferences.getBoolean("debug", false);
    }

    /** Keeps the debug flag that a command carries (1 is on) and returns it. */
    public boolean isDebug(int flag) {
        boolean debug = flag == 1;
        this.preferences.edit().putBoolean("debug", debug).apply();
        return debug;
    }

    public boolean isEnablePush() {
        return this.preferences.getBoolean("enable_push", true);
    }

    /** Push turned off by the service: forget the settings and mark push off. */
    public void clearPush() {
        this.preferences.edit().clear().putBoolean("enable_push", false).apply();
    }
}
