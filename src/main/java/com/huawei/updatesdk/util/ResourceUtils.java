/*
 * Resolves resource identifiers by name and type within the app's own package. The Resources
 * object and package name are cached from the first context passed in. The public getters differ
 * only in the type string they pass to getResourceIdByType. getStringByName also reads the string,
 * and if the lookup fails it logs and returns an empty string.
 */
package com.huawei.updatesdk.util;

import android.content.Context;
import android.content.res.Resources;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.log.UpdateLog;

public final class ResourceUtils {

    private static Resources resources;
    private static String cachedPackageName;

    public static int getResourceId(Context context, String str) {
        return getResourceIdByType(context, str, StringDecoder._se_v1("").intern());
    }

    private static int getResourceIdByType(Context context, String str, String str2) {
        // Cached from the first context only, so later calls with another context still use these
        // resources and this package name.
        if (resources == null) {
            resources = context.getResources();
        }
        // getIdentifier returns 0 when nothing matches, so callers get 0 rather than an exception.
        return resources.getIdentifier(str, str2, getPackageName(context));
    }

    private static String getPackageName(Context context) {
        if (cachedPackageName == null) {
            cachedPackageName = context.getPackageName();
        }
        return cachedPackageName;
    }

    public static int getStringId(Context context, String str) {
        return getResourceIdByType(context, str, StringDecoder._se_v1("").intern());
    }

    public static int getDimenId(Context context, String str) {
        return getResourceIdByType(context, str, StringDecoder._se_v1("").intern());
    }

    public static String getStringByName(Context context, String str) {
        try {
            // An unknown name yields id 0, and getString(0) throws NotFoundException, which the
            // catch below turns into an empty result.
            return context.getResources().getString(getResourceIdByType(context, str, StringDecoder._se_v1("").intern()));
        } catch (Resources.NotFoundException unused) {
            UpdateLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + str);
            return "";
        }
    }
}
