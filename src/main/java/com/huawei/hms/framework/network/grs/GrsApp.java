/*
 * Process-wide holder of the app config name.
 */
package com.huawei.hms.framework.network.grs;

public class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    /**
     * The field is volatile, so a name set on one thread is seen by readers on other threads
     * without locking.
     */
    private volatile String appConfigName;

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    public String getAppConfigName() {
        return appConfigName;
    }

    public void setAppConfigName(String appConfigName) {
        this.appConfigName = appConfigName;
    }
}
