package com.vivo.push.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/** The push service: the action it receives commands under, the package that hosts it, stopping the app's part. */
public class ServiceManager {
    public static final String ACTION = "com.vivo.push.action.COMMAND";
    private static ServiceManager instance;
    private final Context context;

    private ServiceManager(Context context) {
        this.context = context;
    }

    public static synchronized ServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceManager(context.getApplicationContext());
        }
        return instance;
    }

    /** The package, other than the app, that receives push commands, or null. */
    public static String getHostPackage(Context context) {
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(new Intent(ACTION), 0);
        for (ResolveInfo info : receivers) {
            if (!info.activityInfo.packageName.equals(context.getPackageName())) {
                return info.activityInfo.packageName;
            }
        }
        return null;
    }

    /** Stops the app's push service. */
    public void stop() {
        this.context.stopService(new Intent(ACTION).setPackage(this.context.getPackageName()));
    }
}
