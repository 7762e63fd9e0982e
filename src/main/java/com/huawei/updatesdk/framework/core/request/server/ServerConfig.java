/*
 * Process-wide update-server address; volatile so a value set on one thread is seen by all others.
 */
package com.huawei.updatesdk.framework.core.request.server;

public class ServerConfig {
    private static volatile String serverUrl;

    public static String getServerUrl() {
        return serverUrl;
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }
}
