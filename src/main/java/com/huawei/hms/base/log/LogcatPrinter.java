/*
 * Writes each line to Android logcat, then passes both init and println on to the next printer in
 * the chain, if one is set.
 */
package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class LogcatPrinter implements LogPrinter {
    public LogPrinter next;

    @Override // com.huawei.hms.base.log.LogPrinter
    public void init(Context context, String remote) {
        LogPrinter logPrinter = this.next;
        if (logPrinter != null) {
            logPrinter.init(context, remote);
        }
    }

    @Override // com.huawei.hms.base.log.LogPrinter
    public void println(String str, int i, String str2, String str3) {
        // The logcat tag is a fixed prefix joined to str2, and i is used as the priority. The
        // first argument is not written here but is still forwarded.
        Log.println(i, StringDecoder._se_v1("").intern() + str2, str3);
        LogPrinter logPrinter = this.next;
        if (logPrinter != null) {
            logPrinter.println(str, i, str2, str3);
        }
    }
}
