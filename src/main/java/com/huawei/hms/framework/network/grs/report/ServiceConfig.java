/*
 * Plain settings holder for the route servers: base urls, two paths and a query timeout.
 */
package com.huawei.hms.framework.network.grs.report;

import java.util.List;

// The route servers' addresses and paths from the local config.
public class ServiceConfig {
    /**
     * Null until set; the getter returns the list as stored, not a copy.
     */
    private List<String> baseUrls;
    private String servicePath;
    private String plainPath;
    /**
     * Stays 10 unless set; the setter accepts any value, including zero or negative ones.
     */
    private int queryTimeout = 10;

    public List<String> getBaseUrls() {
        return baseUrls;
    }

    public void setBaseUrls(List<String> baseUrls) {
        this.baseUrls = baseUrls;
    }

    public String getServicePath() {
        return servicePath;
    }

    public void setServicePath(String servicePath) {
        this.servicePath = servicePath;
    }

    public String getPlainPath() {
        return plainPath;
    }

    public void setPlainPath(String plainPath) {
        this.plainPath = plainPath;
    }

    public int getQueryTimeout() {
        return queryTimeout;
    }

    public void setQueryTimeout(int queryTimeout) {
        this.queryTimeout = queryTimeout;
    }
}
