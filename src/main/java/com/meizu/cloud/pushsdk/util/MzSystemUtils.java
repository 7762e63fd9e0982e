/*
 * Static helpers over Android system services and build properties: process and package checks,
 * network, power and locale state, app version, a documents path, and a broadcast sender.
 * sendMessageFromBroadcast uses findReceiver to aim a broadcast at one receiver class of a
 * package. Decoded strings supply the property names, the brand and the service package. Most
 * lookups return false, null or 0 when a service or value is unavailable.
 */
package com.meizu.cloud.pushsdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.log.SystemProperties;

import java.util.List;
import java.util.Locale;

/** Facts about the device, the system and installed apps, and the broadcast to an app. */
public class MzSystemUtils {

    public static boolean isRunningProcess(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null package can never match, so it returns false before asking for the process list.
        if (manager == null || packageName == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Process names are compared exactly, so a secondary process named after the
                // package with a colon suffix does not count.
                if (packageName.equals(process.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Sends the intent with the action to the receiver of the package.
    public static void sendMessageFromBroadcast(Context context, Intent intent, String action, String packageName) {
        intent.setAction(action);
        // With no package the broadcast stays implicit and goes to every receiver registered for
        // the action.
        if (packageName != null) {
            intent.setPackage(packageName);
            String receiver = findReceiver(context, action, packageName);
            // Naming the receiver class targets exactly that receiver; when none is found, the
            // package restriction alone limits delivery.
            if (receiver != null) {
                intent.setClassName(packageName, receiver);
            }
        }
        context.sendBroadcast(intent);
    }

    // The receiver class of the package that answers the action, or null.
    public static String findReceiver(Context context, String action, String packageName) {
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (receivers != null && !receivers.isEmpty()) {
            // When several receivers answer, the first one the package manager returns is chosen.
            return receivers.get(0).activityInfo.name;
        }
        return null;
    }

    // Whether the system is an international build: its region property names another region than the home one.
    public static boolean isOverseas() {
        String region = SystemProperties.getProperty(StringDecoder._se_v1("").intern());
        // A missing or empty property counts as not overseas, and the comparison ignores case.
        return !android.text.TextUtils.isEmpty(region) && !StringDecoder._se_v1("").intern().equalsIgnoreCase(region);
    }

    public static String getMzPushServicePackageName(Context context) {
        // Returns a fixed decoded name; the context is not used.
        return StringDecoder._se_v1("").intern();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInteractive(Context context) {
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing power service reads as not interactive.
        return manager != null && manager.isInteractive();
    }

    public static boolean isBrandMeizu(Context context) {
        return StringDecoder._se_v1("").intern().equalsIgnoreCase(Build.BRAND);
    }

    public static String getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Null when there is no connectivity service or no active network; otherwise a type name
        // such as WIFI or MOBILE.
        return info == null ? null : info.getTypeName();
    }

    public static String getCurrentLanguage() {
        Locale locale = Locale.getDefault();
        // Joins language and country with an underscore, e.g. zh_CN. A locale with no country
        // gives a trailing underscore, as in en_.
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static Integer getAppVersionCode(Context context) {
        try {
            // The int versionCode is boxed into an Integer so that a missing package can return
            // null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getDocumentsPath(Context context) {
        // App-specific external storage, null when that storage is not available.
        java.io.File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        return dir == null ? null : dir.getAbsolutePath();
    }

    // The system's version number from its build property, 0 when it is not such a system.
    public static int getFlymeVersion() {
        String version = SystemProperties.getProperty(StringDecoder._se_v1("").intern());
        if (version != null) {
            // The first run of digits is the version, e.g. a value of os 8.0.3 gives 8. A digit
            // run too long for an int makes parseInt throw NumberFormatException.
            java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("\\d+").matcher(version);
            if (matcher.find()) {
                return Integer.parseInt(matcher.group());
            }
        }
        // Returns 0 when the property is missing or has no digits.
        return 0;
    }
}
