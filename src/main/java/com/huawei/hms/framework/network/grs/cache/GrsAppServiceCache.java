/*
 * Keeps one local config cache per package name in a static map. The cache is created on the first
 * load, and later loads return the same instance. Other code can look up a package's entry by name
 * to read its config and service names.
 */
package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

// The local route config of each app package, read once.
public class GrsAppServiceCache {
    /**
     * A concurrent map lets getInstance read without taking the lock that load holds while adding
     * entries.
     */
    private static final Map<String, GrsAppServiceCache> INSTANCES = new ConcurrentHashMap<>(16);

    private final GrsAppLocalCache localCache;

    private GrsAppServiceCache(GrsAppLocalCache localCache) {
        this.localCache = localCache;
    }

    /**
     * The method is synchronized, so two first loads for one package build only one cache.
     */
    public static synchronized GrsAppLocalCache load(Context context, GrsBaseInfo baseInfo) {
        GrsAppServiceCache cache = INSTANCES.get(context.getPackageName());
        if (cache == null) {
            cache = new GrsAppServiceCache(new GrsAppLocalCache(context, false));
            INSTANCES.put(context.getPackageName(), cache);
        }
        return cache.localCache;
    }

    public static GrsAppServiceCache getInstance(String packageName, GrsBaseInfo baseInfo) {
        // Returns null for a package that was never loaded.
        return INSTANCES.get(packageName);
    }

    public com.huawei.hms.framework.network.grs.local.model.LocalAppConfig getConfigResult() {
        return localCache.a();
    }

    public Set<String> getServices() {
        return localCache.b();
    }
}
