package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;

// One route of a service: its name and its addresses by key.
public class ServiceRoute {
    private String a;
    private Map<String, String> b;

    public void a(String name) {
        this.a = name;
    }

    public String b() {
        return a;
    }

    public void a(Map<String, String> addresses) {
        this.b = addresses;
    }

    public Map<String, String> a() {
        return b;
    }
}
