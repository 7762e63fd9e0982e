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
        unnamed.PluginRegistrant.registerWith(new io.flutter.embedding.engine.FlutterEngine(this)); // unnamed
    }
}
