/*
 * Lazily built singleton that wraps one ManufacturePushManager, created from CoreConfig.context.
 * It passes turn-off and quiet-hours calls on only when isSupport reports that the maker's push
 * client class was found; otherwise those calls do nothing.
 */
package com.igexin.assist.sdk;

import android.content.Context;

import com.igexin.assist.control.AbstractPushManager;
import com.igexin.assist.control.stp.ManufacturePushManager;
import com.igexin.push.core.CoreConfig;

/** Passes the app's push settings on to the phone maker's push channel when the phone has one. */
public final class AssistPushManager {

    public final AbstractPushManager pushManager;

    private AssistPushManager() {
        pushManager = new ManufacturePushManager(CoreConfig.context);
    }

    /**
     * Holder-class idiom: the JVM builds INSTANCE once, thread-safely, on the first getInstance
     * call.
     */
    private static final class Holder {
        private static final AssistPushManager INSTANCE = new AssistPushManager();
    }

    public static AssistPushManager getInstance() {
        return Holder.INSTANCE;
    }

    public void turnOffPush(Context context) {
        if (pushManager.isSupport()) {
            pushManager.turnOffPush(context);
        }
    }

    public void setSilentTime(Context context, int beginHour, int duration) {
        if (pushManager.isSupport()) {
            pushManager.setSilentTime(context, beginHour, duration);
        }
    }
}
