/*
 * Wraps the future of a route request in flight.
 */
package com.huawei.hms.framework.network.grs.report;

import java.util.concurrent.Future;

// A route request in flight.
public class PendingRequest {
    private final Future<?> a;

    public PendingRequest(Future<?> future) {
        this.a = future;
    }

    public Future<?> a() {
        return a;
    }

    /**
     * True until the future completes, fails or is cancelled, since isDone covers all three.
     */
    public boolean b() {
        return !a.isDone();
    }
}
