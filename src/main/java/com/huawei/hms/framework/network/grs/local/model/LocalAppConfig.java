package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// The local route config of an app: its name, cache time and services by name.
public class LocalAppConfig {
    private String a;
    private long b;
    private final Map<String, LocalService> c = new ConcurrentHashMap<>(16);

    public void b(String appName) {
        this.a = appName;
    }

    public String getAppName() {
        return a;
    }

    public void a(long cacheControl) {
        this.b = cacheControl;
    }

    public void a(String serviceName, LocalService service) {
        c.put(serviceName, service);
    }

    public LocalService a(String serviceName) {
        return serviceName == null ? null : c.get(serviceName);
    }
}
