/*
 * Gives a context's application context, or the context itself where that is null.
 */
package com.tencent.bugly.proguard;

import android.content.Context;

/** Context helpers. */
public class ContextUtils {
    public static Context a(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
