package com.huawei.hms.framework.network.grs.local.model;

import java.util.HashSet;
import java.util.Set;

// A country rule: the route group that a set of country codes uses.
public class CountryRule {
    private String a;
    private String b;
    private String c;
    private Set<String> d = new HashSet<>();

    public void b(String name) {
        this.a = name;
    }

    public String b() {
        return a;
    }

    public void c(String description) {
        this.b = description;
    }

    public void a(String version) {
        this.c = version;
    }

    public void a(Set<String> countries) {
        this.d = countries;
    }

    public Set<String> a() {
        return d;
    }
}
