package com.igexin.base.util;

import android.content.Context;

public final class InvokeUtil {
    private InvokeUtil() {
    }

    /** The running application, looked up through the framework's ActivityThread; null when there is none. */
    public static Context findAppContext() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Context) activityThread.getMethod("currentApplication").invoke(null);
        } catch (Throwable th) {
            return null;
        }
    }
}
