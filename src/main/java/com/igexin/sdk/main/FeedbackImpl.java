/*
 * Builds a JSON report of one action taken on a push message and hands it to PushActions as a
 * command. Its field names are decoded at run time; the report carries the current time, the
 * bean's app id, message id and task id, the action id, and the detail only when one is given.
 */
package com.igexin.sdk.main;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushActions;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

/** Reports what was done with a push message (an action id, and a detail text) to the push server. */
public class FeedbackImpl {
    private static final FeedbackImpl INSTANCE = new FeedbackImpl();

    public static FeedbackImpl getInstance() {
        return INSTANCE;
    }

    public void feedbackMessageAction(PushTaskBean pushTaskBean, String actionId) {
        // The same report with no detail field.
        feedbackMessageAction(pushTaskBean, actionId, null);
    }

    public void feedbackMessageAction(PushTaskBean pushTaskBean, String actionId, String detail) {
        // One timestamp is used both inside the JSON and as the send time, so the two always
        // match.
        long currentTimeMillis = System.currentTimeMillis();
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            jSONObject.put(StringDecoder.decode("").intern(), String.valueOf(currentTimeMillis));
            jSONObject.put(StringDecoder.decode("").intern(), pushTaskBean.getAppid());
            jSONObject.put(StringDecoder.decode("").intern(), pushTaskBean.getMessageId());
            jSONObject.put(StringDecoder.decode("").intern(), pushTaskBean.getTaskId());
            jSONObject.put(StringDecoder.decode("").intern(), actionId);
            if (detail != null) {
                jSONObject.put(StringDecoder.decode("").intern(), detail);
            }
        } catch (JSONException ignored) {
        }
        // Sent even if a put failed; the object then holds only the fields added before the
        // failure.
        PushActions.sendCommand(jSONObject.toString(), currentTimeMillis);
    }
}
