package com.tencent.bugly.crashreport.common.info;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;

/** What the crash reporter knows of the app: id, version, channel, process, device. */
public class AppInfo {
    private static AppInfo instance;

    private final Context context;
    /** Whether this is the app's main process. */
    public boolean ba;
    /** The processes the reporter is blocked in, where set. */
    public String P;
    /** The app's version. */
    public String E;
    /** The app's channel. */
    public String I;
    /** The app's package name as reported. */
    public String g;
    /** Whether this process uploads reports. */
    public boolean j = true;
    private String appId;
    private String deviceId;

    private AppInfo(Context context) {
        this.context = context;
        this.g = context.getPackageName();
        this.ba = g.equals(processName(context));
    }

    public static synchronized AppInfo a(Context context) {
        if (instance == null && context != null) {
            instance = new AppInfo(context);
        }
        return instance;
    }

    private static String processName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    /** Reads the app's version from the package manager. */
    public void E() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            E = info.versionName;
        } catch (Exception e) {
            E = null;
        }
    }

    public String e() {
        return appId;
    }

    public void c(String appId) {
        this.appId = appId;
    }

    public void d(String deviceId) {
        this.deviceId = deviceId;
    }
}
