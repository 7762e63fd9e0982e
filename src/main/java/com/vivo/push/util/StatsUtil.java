/*
 * Wraps event parameters in an ExtrasCommand tagged with the event code and sends it through
 * PushManager's singleton. The message overload builds those parameters from a message id and the
 * app's id, then passes them to the first overload.
 */
package com.vivo.push.util;

import android.content.Context;

import com.vivo.push.PushManager;
import com.vivo.push.command.ExtrasCommand;

import java.util.HashMap;

/** Reports an event to the push service: an extras command under the event's code. */
public class StatsUtil {
    public static void reportEvent(long code, HashMap<String, String> params) {
        ExtrasCommand command = new ExtrasCommand(code);
        command.setExtras(params);
        PushManager.getInstance().sendCommand(command);
    }

    /**
     * msgId is stored as decimal text, so 42 becomes "42". appId is added only when ContextUtil
     * finds one for this package; without it the map holds msgId alone.
     */
    public static void reportEvent(Context context, long msgId, long code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("msgId", String.valueOf(msgId));
        String appId = ContextUtil.getAppId(context, context.getPackageName());
        if (appId != null) {
            params.put("appId", appId);
        }
        reportEvent(code, params);
    }
}
