/*
 * Builds a string from the host app's package name, its version name and the device brand, using
 * the context held by SdkContext. The first successful call stores the result in a static field,
 * and later calls return it without querying PackageManager. A failure is logged and returns null,
 * leaving the cache empty so the next call tries again.
 */
package com.huawei.updatesdk.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.framework.base.context.SdkContext;
import com.huawei.updatesdk.framework.common.log.impl.writer.HiLogger;

public final class PackageUserAgent {

    private static String userAgent;

    public static String getUserAgent() {
        if (userAgent != null) {
            return userAgent;
        }
        Context context = SdkContext.getInstance().getContext();

        try {
            PackageInfo packageInfo;
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                // The version is appended with no separator: package com.example.app with version
                // 1.2 gives com.example.app1.2.
                packageName = packageName + packageInfo.versionName;
            }
            String str = Build.BRAND;
            // A null or empty brand is replaced by a fixed fallback string, so the last part
            // always comes from one of the two sources.
            if (TextUtils.isEmpty(str)) {
                str = StringDecoder._se_v1("").intern();
            }
            // Cache the value built from package name, version and device brand
            return (userAgent = packageName + StringDecoder._se_v1("").intern() + str);
        } catch (Exception e) {
            HiLogger.error(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + e.toString());
            return null;
        }
    }
}
