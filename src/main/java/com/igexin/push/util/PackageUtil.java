package com.igexin.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.igexin.push.core.CoreConfig;

/** Facts about the app and the device for reports and ids, and the two switches the engine checks. */
public final class PackageUtil {
    private static String packageLabel;
    private static String packageDetail;

    private PackageUtil() {
    }

    private static Context context() {
        return CoreConfig.context != null ? CoreConfig.context : CoreConfig.appContext;
    }

    /**
     * True when the engine's wake alarms are turned off. Nothing in the program turns them off; where exact alarms
     * are not allowed, the engine falls back to inexact ones.
     */
    public static boolean isAlarmDisabled() {
        return false;
    }

    /** True while the push connection is turned off: no packets are sent or scheduled. */
    public static boolean isBlocked() {
        return CoreConfig.connectionDisabled;
    }

    /** Reads the app's label and version again (they are kept between reports). */
    public static void refresh() {
        packageLabel = readPackageLabel(context());
        packageDetail = getAppTag(context());
    }

    public static String getPackageLabel() {
        if (packageLabel == null) {
            packageLabel = readPackageLabel(context());
        }
        return packageLabel;
    }

    public static String getPackageDetail() {
        if (packageDetail == null) {
            packageDetail = getAppTag(context());
        }
        return packageDetail;
    }

    private static String readPackageLabel(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), 0);
            CharSequence label = packageManager.getApplicationLabel(info);
            return label == null ? "" : label.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /** The app's version name. */
    public static String getAppTag(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getDeviceTag() {
        return Build.MANUFACTURER;
    }

    public static String getSystemVersion() {
        return Build.DISPLAY == null ? "" : Build.DISPLAY;
    }

    public static String getRomVersion() {
        return Build.VERSION.INCREMENTAL == null ? "" : Build.VERSION.INCREMENTAL;
    }

    /** Maker, display id and build of the system, for matching ROM names. */
    public static String getRomInfo() {
        return Build.MANUFACTURER + " " + getSystemVersion() + " " + getRomVersion();
    }

    /** The hardware serial (readable before Android 8). */
    @SuppressWarnings("deprecation")
    public static String getDeviceIdentifier() {
        return Build.SERIAL == null ? "" : Build.SERIAL;
    }

    /** The device's Android id, a seed for the keys of old records. */
    public static String readKeySeed() {
        Context context = context();
        if (context == null) {
            return null;
        }
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            return null;
        }
    }
}
