/*
 * Lets a route request run on an executor thread. run performs the request through the handler and
 * passes the result, together with the callback, to the handler's static method.
 */
package com.huawei.hms.framework.network.grs.c;

import com.huawei.hms.framework.network.grs.report.ReportPayloadBuilder;
import com.huawei.hms.framework.network.grs.store.GrsParams;

// Runs one route request and hands its answer to the callback.
public class AsyncRouteRequestRunnable implements Runnable {
    /**
     * The fields hold the constructor arguments unchanged, for use when run is later called on
     * another thread.
     */
    private final GrsRequestHandler a;
    private final ReportPayloadBuilder b;
    private final String c;
    private final GrsParams d;
    private final com.huawei.hms.framework.network.grs.RouteRequestCallback e;

    public AsyncRouteRequestRunnable(GrsRequestHandler executor, ReportPayloadBuilder request, String serviceName, GrsParams param,
             com.huawei.hms.framework.network.grs.RouteRequestCallback callback) {
        this.a = executor;
        this.b = request;
        this.c = serviceName;
        this.d = param;
        this.e = callback;
    }

    @Override
    public void run() {
        // The request runs first; its response and the callback then go to the handler's static
        // method.
        GrsRequestHandler.a(a, a.a(b, c, d), e);
    }
}
