/*
 * Model of one service in the local route config: its name, its route-by value, its routes keyed
 * by name, and its country rules.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// One service of the local config: how its country is picked, its routes and country rules.
public class LocalService {
    private String a;
    private String b;
    /**
     * A concurrent map lets routes be read while others are being added.
     */
    private final Map<String, ServiceRoute> c = new ConcurrentHashMap<>(16);
    private List<CountryRule> d;

    public void b(String name) {
        this.a = name;
    }

    public void c(String routeBy) {
        this.b = routeBy;
    }

    public String b() {
        return b;
    }

    /**
     * A null route name is skipped because ConcurrentHashMap rejects null keys; a null route still
     * throws.
     */
    public void a(String routeName, ServiceRoute route) {
        if (routeName != null) {
            c.put(routeName, route);
        }
    }

    /**
     * A null name gives null instead of an exception.
     */
    public ServiceRoute a(String routeName) {
        return routeName == null ? null : c.get(routeName);
    }

    public void a(List<CountryRule> countryRules) {
        // The list is stored as given, not copied.
        this.d = countryRules;
    }

    public List<CountryRule> a() {
        return d;
    }
}
