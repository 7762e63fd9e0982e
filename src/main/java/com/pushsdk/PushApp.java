package com.pushsdk;

import android.app.Application;
import android.util.Log;

/** The program's start: sets going what the app itself sets going at launch. */
public class PushApp extends Application {
    static final String TAG = "PushApp";

    @Override
    public void onCreate() {
        super.onCreate();
        // huawei: the update SDK gets the app's context and its status listener; the route client reads the app's local route config
        com.huawei.updatesdk.service.otaupdate.UpdateStatusLogger.start(this);
        com.huawei.hms.framework.network.grs.GrsApp.getInstance().setAppConfigName("grs_app_config.json");
        Log.i(TAG, "started");
    }
}
