package com.pushsdk;

import android.app.Application;
import android.util.Log;

/** The program's start: sets going what the app itself sets going at launch. */
public class PushApp extends Application {
    static final String TAG = "PushApp";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "started");
        com.meizu.cloud.pushsdk.log.LogManager.getInstance().init(this); // meizu: the push sdk's log file
    }
}
