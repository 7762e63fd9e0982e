package com.vivo.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import android.app.Application;

import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.model.PushAccountInfo;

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

    /** The app's push account: null where no push service is there to answer it; disabled where push is off. */
    public static PushAccountInfo getAccountInfo(Context context) {
        if (ServiceManager.getHostPackage(context) == null) {
            return null;
        }
        return new PushAccountInfo(ServiceManager.ACTION, !ClientConfigManagerImpl.getInstance(context).isEnablePush());
    }

    public static String getProcessName(Context context) {
        return Application.getProcessName();
    }

    /** Whether a push service is there for the app. */
    public static boolean isSupported(Context context) {
        return ServiceManager.getHostPackage(context) != null;
    }

    public static boolean matchesPackage(Context context, String packageName) {
        return context.getPackageName().equals(packageName);
    }
}
