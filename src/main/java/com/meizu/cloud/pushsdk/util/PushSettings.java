/*
 * Keeps per-package push state in a private SharedPreferences file named after the package, so
 * each package's token, push id, expiry, switches, alias and timestamp stay apart. Every getter
 * returns a default when its key was never written. Every setter writes with apply, which updates
 * memory at once and writes to disk in the background. A value is found again only when reads and
 * writes pass the same package name.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Per-package push state kept in preferences: token, push id, switches, alias, timestamps. */
public class PushSettings {

    private static SharedPreferences prefs(Context context, String packageName) {
        // Each call asks the context for the file by name, and Android caches the instance, so
        // repeated calls do not reload it.
        return context.getSharedPreferences("push_settings_" + packageName, Context.MODE_PRIVATE);
    }

    private static String key(String name) {
        // Returns the name unchanged, so the stored keys are the literal names used below.
        return name;
    }

    public static String getToken(Context context, String packageName) {
        // An unset token reads as an empty string, not null.
        return prefs(context, packageName).getString(key("token"), "");
    }

    public static void setToken(Context context, String packageName, String token) {
        prefs(context, packageName).edit().putString(key("token"), token).apply();
    }

    public static boolean isTokenRequestNeeded(Context context, String packageName) {
        // Defaults to true, so a package with no stored flag counts as needing a token request.
        return prefs(context, packageName).getBoolean(key("tokenRequest"), true);
    }

    public static void setTokenRequestNeeded(Context context, String packageName, boolean needed) {
        prefs(context, packageName).edit().putBoolean(key("tokenRequest"), needed).apply();
    }

    public static boolean isSkipTokenCheck(Context context, String packageName) {
        return prefs(context, packageName).getBoolean(key("skipTokenCheck"), false);
    }

    public static void setSkipTokenCheck(Context context, String packageName, boolean skip) {
        prefs(context, packageName).edit().putBoolean(key("skipTokenCheck"), skip).apply();
    }

    public static String getPushId(Context context, String packageName) {
        return prefs(context, packageName).getString(key("pushId"), "");
    }

    /**
     * The parameter order here is push id before package name, unlike setToken and setAlias;
     * swapping them writes to another package's file.
     */
    public static void putPushId(Context context, String pushId, String packageName) {
        prefs(context, packageName).edit().putString(key("pushId"), pushId).apply();
    }

    public static int getExpireTime(Context context, String packageName) {
        // Returns 0 when no expiry was stored.
        return prefs(context, packageName).getInt(key("expireTime"), 0);
    }

    public static void putExpireTime(Context context, int expireTime, String packageName) {
        prefs(context, packageName).edit().putInt(key("expireTime"), expireTime).apply();
    }

    public static boolean isNotificationMessageSwitchOn(Context context, String packageName) {
        // Both switches default to on; hasNotificationMessageSwitch tells a stored true apart from
        // a switch that was never set.
        return prefs(context, packageName).getBoolean(key("notificationSwitch"), true);
    }

    public static boolean hasNotificationMessageSwitch(Context context, String packageName) {
        return prefs(context, packageName).contains(key("notificationSwitch"));
    }

    public static void setNotificationMessageSwitch(Context context, String packageName, boolean on) {
        prefs(context, packageName).edit().putBoolean(key("notificationSwitch"), on).apply();
    }

    public static boolean isThroughMessageSwitchOn(Context context, String packageName) {
        return prefs(context, packageName).getBoolean(key("throughSwitch"), true);
    }

    public static boolean hasThroughMessageSwitch(Context context, String packageName) {
        return prefs(context, packageName).contains(key("throughSwitch"));
    }

    public static void setThroughMessageSwitch(Context context, String packageName, boolean on) {
        prefs(context, packageName).edit().putBoolean(key("throughSwitch"), on).apply();
    }

    public static String getAlias(Context context, String packageName) {
        return prefs(context, packageName).getString(key("alias"), "");
    }

    public static void setAlias(Context context, String packageName, String alias) {
        prefs(context, packageName).edit().putString(key("alias"), alias).apply();
    }

    public static long getPackageTimestamp(Context context, String packageName) {
        // Returns 0 when no timestamp was saved for the package.
        return prefs(context, packageName).getLong(key("timestamp"), 0);
    }

    public static void saveTimestamp(Context context, String packageName, long timestamp) {
        // apply does not report failure, and a read right after it already returns the new value
        // before it reaches disk.
        prefs(context, packageName).edit().putLong(key("timestamp"), timestamp).apply();
    }
}
