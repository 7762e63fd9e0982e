/*
 * Callable form of a route request for an executor. It builds a query task from the payload and a
 * value the handler supplies, runs it, and then clears the pending entry.
 */
package com.huawei.hms.framework.network.grs.c;

import com.huawei.hms.framework.network.grs.client.GrsQueryTask;
import com.huawei.hms.framework.network.grs.client.GrsResponse;
import com.huawei.hms.framework.network.grs.report.ReportPayloadBuilder;
import com.huawei.hms.framework.network.grs.store.GrsParams;

import java.util.concurrent.Callable;

// Runs one route request and then drops it from the pending ones.
public class RouteRequestCallable implements Callable<GrsResponse> {
    private final GrsRequestHandler a;
    private final ReportPayloadBuilder b;
    private final String c;
    private final GrsParams d;

    public RouteRequestCallable(GrsRequestHandler executor, ReportPayloadBuilder request, String serviceName, GrsParams param) {
        this.a = executor;
        this.b = request;
        this.c = serviceName;
        this.d = param;
    }

    @Override
    public GrsResponse call() {
        // The try/finally removes the pending entry whether the query returns or throws, so a
        // failed query leaves no entry behind.
        try {
            return new GrsQueryTask(b, GrsRequestHandler.b(a)).request(GrsRequestHandler.a(a), c, d);
        } finally {
            // The tag is built from the payload's base info, unencoded and with the package name.
            a.a(b.getBaseInfo().getGrsParasTag(false, true, b.getContext()));
        }
    }
}
