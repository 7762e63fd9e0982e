/*
 * Holds what one request to a route server needs: the address, timeout, listener, context, app
 * name, base info and parameters, plus a header map that starts empty.
 */
package com.huawei.hms.framework.network.grs.client;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.store.GrsParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// What a GET or POST request to one route server needs.
public class RequestBase {
    private final String url;
    private final int timeout;
    private final ResultListener listener;
    private final Context context;
    private final String appName;
    private final GrsBaseInfo grsBaseInfo;
    private final GrsParams params;
    /**
     * getHeaders returns this map live, so callers add headers to it in place.
     */
    private final Map<String, List<String>> headers = new HashMap<>();

    /**
     * Values are kept exactly as given, nulls included; only the header map is created here.
     */
    public RequestBase(String url, int timeout, ResultListener listener, Context context, String appName,
        GrsBaseInfo grsBaseInfo, GrsParams params) {
        this.url = url;
        this.timeout = timeout;
        this.listener = listener;
        this.context = context;
        this.appName = appName;
        this.grsBaseInfo = grsBaseInfo;
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public ResultListener getListener() {
        return listener;
    }

    public Context getContext() {
        return context;
    }

    public String getAppName() {
        return appName;
    }

    public GrsParams getParams() {
        return params;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }
}
