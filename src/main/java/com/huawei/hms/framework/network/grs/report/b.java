package com.huawei.hms.framework.network.grs.report;

import java.util.concurrent.Future;

// A route request in flight.
public class b {
    private final Future<?> a;

    public b(Future<?> future) {
        this.a = future;
    }

    public Future<?> a() {
        return a;
    }

    public boolean b() {
        return !a.isDone();
    }
}
