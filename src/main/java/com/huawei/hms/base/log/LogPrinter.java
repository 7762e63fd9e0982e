/*
 * Contract for a log output that is set up with a context, then prints lines.
 */
package com.huawei.hms.base.log;

import android.content.Context;

public interface LogPrinter {
    void init(Context context, String remote);

    void println(String str, int i, String str2, String str3);
}
