package com.tencent.bugly.proguard;

import android.content.Context;

/** The reporter's upload manager, one per process. */
public class T {
    private static T instance;
    private final Context context;

    private T(Context context) {
        this.context = context;
    }

    public static synchronized T a(Context context) {
        if (instance == null) {
            instance = new T(context);
        }
        return instance;
    }
}
