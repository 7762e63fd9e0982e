package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** Which platform features the device and the receiving app support. */
public class MinSdkChecker {

    public static boolean isSupportSetDrawableSmallIcon() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    // Apps built for a recent sdk take the message as JSON text instead of a parcelable.
    public static boolean isSupportTransmitMessageValue(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).targetSdkVersion
                    >= Build.VERSION_CODES.M;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
