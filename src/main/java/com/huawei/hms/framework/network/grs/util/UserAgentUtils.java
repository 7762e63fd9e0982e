/*
 * Builds the User-Agent string for service requests from decoded format templates. The app's
 * package name and version, the OS release, the device model, a fixed prefix and a country code
 * fill the template. Without a context, only the service name and prefix are used.
 */
package com.huawei.hms.framework.network.grs.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.util.Locale;

public class UserAgentUtils {

    public static String getUserAgentPrefix() {
        return StringDecoder.decode("").intern();
    }

    public static String getAppVersion(Context context) {
        if (context == null) {
            return "";
        }
        // Uses the package manager to look up this app's version name; a missing package is logged
        // and leaves the version empty.
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        String versionName = "";
        try {
            PackageInfo packageInfo =
                packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            // versionName is returned as stored in the package info and may be null.
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w(StringDecoder.decode("").intern(), "", e);
        }
        return versionName;
    }

    public static String buildUserAgent(Context context, String grsService, String grsCountry) {
        if (context == null) {
            // The service name is concatenated into the format string itself, so any '%' in it is
            // read as a format specifier.
            return String.format(Locale.ROOT, grsService + StringDecoder.decode("").intern(),
                getUserAgentPrefix());
        }
        String packageName = context.getPackageName();
        String appVersion = getAppVersion(context);
        String sysVer = Build.VERSION.RELEASE;
        String model = Build.MODEL;
        // Arguments fill the template in order: package, version, OS release, model, prefix, then
        // the country, or a decoded default when the country is null or empty.
        return String.format(Locale.ROOT, StringDecoder.decode("").intern()
                + grsService + StringDecoder.decode("").intern(),
            packageName, appVersion, sysVer, model, getUserAgentPrefix(), TextUtils.isEmpty(grsCountry) ? StringDecoder.decode("").intern() : grsCountry);
    }

    /**
     * A plain delegate to buildUserAgent with the same arguments.
     */
    public static String getUserAgent(Context context, String grsService, String grsCountry) {
        return buildUserAgent(context, grsService, grsCountry);
    }
}
