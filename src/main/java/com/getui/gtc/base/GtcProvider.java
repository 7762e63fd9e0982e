package com.getui.gtc.base;

import android.content.Context;
import android.os.Environment;

/** The app context that the SDK's parts share, and the shared storage path. */
public final class GtcProvider {
    private static Context context;

    public static Context context() {
        return context;
    }

    public static void setContext(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
