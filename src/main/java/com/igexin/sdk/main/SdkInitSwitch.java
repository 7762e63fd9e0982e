package com.igexin.sdk.main;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

/** The app's switch for starting the push SDK, kept in the app's shared preferences. */
public class SdkInitSwitch {
    private final Context context;

    public SdkInitSwitch(Context context) {
        this.context = context;
    }

    public boolean isSwitchOn() {
        if (context == null) {
            return false;
        }
        return context.getSharedPreferences(StringDecoder.decode("").intern(), Context.MODE_PRIVATE)
                .getBoolean(StringDecoder.decode("").intern(), false);
    }
}
