package com.huawei.hms.framework.network.grs;

import com.huawei.hms.framework.network.grs.client.GrsResponse;

// Callback of an asynchronous route request.
public interface RouteRequestCallback {
    void a();

    void a(GrsResponse response);
}
