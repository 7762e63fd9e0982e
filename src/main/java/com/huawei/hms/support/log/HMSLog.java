/*
 * Forwards error messages unchanged to Android's Log at error level.
 */
package com.huawei.hms.support.log;

import android.util.Log;

public class HMSLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
