package com.getui.gtc.base.util;

import android.app.Application;

import com.getui.gtc.base.GtcProvider;

/** Process checks. */
public final class CommonUtil {
    /** Whether this is the app's main process, the one named after its package. */
    public static boolean isMainProcess() {
        return GtcProvider.context() != null && GtcProvider.context().getPackageName().equals(Application.getProcessName());
    }
}
