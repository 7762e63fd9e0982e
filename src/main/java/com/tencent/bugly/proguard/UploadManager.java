/*
 * Keeps one upload manager per process, made with the context from the first call of a(Context);
 * later calls return that instance and ignore their argument.
 */
package com.tencent.bugly.proguard;

import android.content.Context;

/** The reporter's upload manager, one per process. */
public class UploadManager {
    private static UploadManager instance;
    private final Context context;

    private UploadManager(Context context) {
        this.context = context;
    }

    public static synchronized UploadManager a(Context context) {
        if (instance == null) {
            instance = new UploadManager(context);
        }
        return instance;
    }
}
