package com.huawei.updatesdk.framework.base.context;

import android.content.Context;

import java.io.File;

// The application context the update SDK works with, set at start.
public class SdkContext {
    private static final SdkContext INSTANCE = new SdkContext();

    private Context context;

    public static SdkContext getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    // The app's cache folder, where downloads are kept.
    public String getStoragePath() {
        if (context == null) {
            return "";
        }
        File dir = context.getCacheDir();
        return dir == null ? "" : dir.getAbsolutePath();
    }
}
