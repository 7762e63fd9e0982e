package com.huawei.updatesdk.b.c;

import java.util.List;

// Describes a service zone: name, kind, host, tags and product.
public abstract class ServiceZone {
    public abstract String a();

    public abstract int b();

    public abstract String c();

    public abstract List<String> g();

    public abstract String d();
}
