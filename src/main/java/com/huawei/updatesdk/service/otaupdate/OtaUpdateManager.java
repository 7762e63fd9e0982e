package com.huawei.updatesdk.service.otaupdate;

// Takes the home country that the device's provider reports.
public class OtaUpdateManager {
    private static final OtaUpdateManager INSTANCE = new OtaUpdateManager();

    public static OtaUpdateManager getInstance() {
        return INSTANCE;
    }

    public void setResult(String result) {
        UpdateSettings.getInstance().setHomeCountry(result);
    }
}
