package com.huawei.hms.framework.network.grs.c;

import com.huawei.hms.framework.network.grs.report.ReportPayloadBuilder;
import com.huawei.hms.framework.network.grs.store.GrsParams;

// Runs one route request and hands its answer to the callback.
public class l implements Runnable {
    private final m a;
    private final ReportPayloadBuilder b;
    private final String c;
    private final GrsParams d;
    private final com.huawei.hms.framework.network.grs.RouteRequestCallback e;

    public l(m executor, ReportPayloadBuilder request, String serviceName, GrsParams param,
             com.huawei.hms.framework.network.grs.RouteRequestCallback callback) {
        this.a = executor;
        this.b = request;
        this.c = serviceName;
        this.d = param;
        this.e = callback;
    }

    @Override
    public void run() {
        m.a(a, a.a(b, c, d), e);
    }
}
