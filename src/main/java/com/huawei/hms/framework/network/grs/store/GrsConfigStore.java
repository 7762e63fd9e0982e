package com.huawei.hms.framework.network.grs.store;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.c.GrsRequestHandler;
import com.huawei.hms.framework.network.grs.client.GrsResponse;
import com.huawei.hms.framework.network.grs.report.ReportPayloadBuilder;

// Holds the route answers, the request parameters and the request handler of one app.
public class GrsConfigStore {
    private final GrsParams cacheStore;
    private final GrsParams paramsStore;
    private final GrsRequestHandler requestHandler = new GrsRequestHandler();

    public GrsConfigStore(Context context) {
        String name = context.getPackageName();
        cacheStore = new GrsParams(context, name + ".grs_cache");
        paramsStore = new GrsParams(context, name + ".grs_params");
        requestHandler.a(this);
    }

    public GrsParams getCacheStore() {
        return cacheStore;
    }

    public GrsParams getParamsStore() {
        return paramsStore;
    }

    public GrsRequestHandler getRequestHandler() {
        return requestHandler;
    }

    // Keeps a successful answer under its parameters' key, with its expiry time beside it.
    public void saveResult(GrsBaseInfo baseInfo, GrsResponse result, Context context, ReportPayloadBuilder payloadBuilder) {
        String key = baseInfo.getGrsParasKey(false, true, context);
        cacheStore.putString(key, result.getBody());
        cacheStore.putString(key + "time", result.getExpireTime());
    }
}
