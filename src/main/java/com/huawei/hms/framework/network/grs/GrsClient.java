/*
 * Resolves a service address for one set of route parameters. The config store is static, so every
 * client shares it; the first client creates it. Each client also takes the local config cache of
 * its package. synGetGrsUrl tries three sources in turn: the stored answer, then a route request,
 * then the local config. It stops at the first non-empty url.
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.cache.GrsAppLocalCache;
import com.huawei.hms.framework.network.grs.cache.GrsAppServiceCache;
import com.huawei.hms.framework.network.grs.client.GrsResponse;
import com.huawei.hms.framework.network.grs.report.ReportPayloadBuilder;
import com.huawei.hms.framework.network.grs.store.GrsConfigStore;

public class GrsClient {
    /**
     * Created once under the class lock; later clients reuse the store built from the first
     * client's context.
     */
    private static GrsConfigStore configStore;

    private final Context context;
    private final GrsBaseInfo baseInfo;
    private final GrsAppLocalCache localCache;

    public GrsClient(Context context, GrsBaseInfo baseInfo) {
        this.context = context;
        this.baseInfo = baseInfo;
        synchronized (GrsClient.class) {
            if (configStore == null) {
                configStore = new GrsConfigStore(context);
            }
        }
        this.localCache = GrsAppServiceCache.load(context, baseInfo);
        localCache.a(baseInfo);
    }

    // Cached answer first, then the route servers, then the local config.
    public String synGetGrsUrl(String serviceName, String key) {
        // The key is unencoded and includes the package name, the same form saveResult writes, so
        // a stored answer is found again.
        String cached = configStore.getCacheStore().getString(baseInfo.getGrsParasKey(false, true, context), "");
        String url = GrsUrlUtils.parseUrl(cached, serviceName, key);
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        ReportPayloadBuilder request = new ReportPayloadBuilder(baseInfo, context);
        request.addService(serviceName);
        // A null response, or one without the service and key, leaves url empty and falls through
        // to the local config.
        GrsResponse response = configStore.getRequestHandler().a(request, serviceName, configStore.getParamsStore());
        if (response != null) {
            url = GrsUrlUtils.parseUrl(response.getBody(), serviceName, key);
        }
        if (TextUtils.isEmpty(url)) {
            url = localCache.a(context, configStore, baseInfo, serviceName, key, false);
        }
        return url;
    }
}
