/*
 * Forwards error, info and warning messages to Android's Log, with the same decoded prefix put
 * before each tag.
 */
package com.huawei.updatesdk.log;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class UpdateLog {
    public static void logError(String tag, String msg) {
        Log.e(StringDecoder._se_v1("").intern() + tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(StringDecoder._se_v1("").intern() + tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        Log.w(StringDecoder._se_v1("").intern() + tag, msg);
    }
}
