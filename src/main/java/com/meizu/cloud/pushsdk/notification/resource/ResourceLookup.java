/*
 * Looks up resource ids by name and type in the calling app's package, logging each request; one
 * lazily created instance serves all callers.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

public class ResourceLookup {

    private AssetManager assets;
    private static ResourceLookup instance = null;
    private ResourceLookup(Context context) {
        initAssets(context);
    }

    /**
     * Later calls return the first instance unchanged, so their context is not stored here.
     */
    public static ResourceLookup getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceLookup(context);
        }
        return instance;
    }

    private void initAssets(Context context) {
        assets = context.getAssets();
    }

    /**
     * Logs the type and name, then searches the given context's own package, returning 0 if
     * nothing matches.
     */
    public int getIdentifier2(Context context, String name, String defType) {
        String message = StringDecoder._se_v1("").intern() + defType + StringDecoder._se_v1("").intern() + name;
        DebugLogger.i(StringDecoder._se_v1("").intern(), message);
        ApplicationInfo info2;
        info2 = context.getApplicationInfo();
        return context.getResources().getIdentifier(name, defType, info2.packageName);
    }
}
