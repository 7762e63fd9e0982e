package com.vivo.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** App state lookups. */
public class AppUtils {
    /** 1 where the package is installed and enabled, 0 where it is disabled, -1 where it is not installed. */
    public static int getAppStatus(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info.enabled ? 1 : 0;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
