/*
 * Process-wide singleton that keeps the service zone and home country in plain fields, in memory
 * only; both are null until set.
 */
package com.huawei.updatesdk.service.otaupdate;

public class UpdateSettings {
    private static final UpdateSettings INSTANCE = new UpdateSettings();

    private String serviceZone;
    /**
     * Set by OtaUpdateManager.setResult to the country that the device's provider reports.
     */
    private String homeCountry;

    public static UpdateSettings getInstance() {
        return INSTANCE;
    }

    public String getServiceZone() {
        return serviceZone;
    }

    public void setServiceZone(String serviceZone) {
        this.serviceZone = serviceZone;
    }

    public String getHomeCountry() {
        return homeCountry;
    }

    public void setHomeCountry(String homeCountry) {
        this.homeCountry = homeCountry;
    }
}
