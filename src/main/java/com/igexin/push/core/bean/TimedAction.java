/*
 * Builds a timed action from a JSON string. parse fills the action id, type and do-action id
 * through BaseActionBean setters when their keys are present. It also sets a delay in milliseconds
 * that defaults to 200.
 */
package com.igexin.push.core.bean;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class TimedAction extends BaseActionBean {
    private long delayMillis;

    private long getDelayMillis() {
        return delayMillis;
    }

    private static TimedAction parse(String text) throws JSONException {
        boolean empty = TextUtils.isEmpty(text);
        TimedAction action = null;
        // Null or empty text yields null rather than an action. Invalid JSON throws JSONException
        // from the JSONObject constructor.
        if(!empty) {
            action = new TimedAction();
            JSONObject json = new JSONObject(text);
            String key = StringDecoder._se_v1("").intern();
            if(json.has(key)) {
                action.setActionId(json.getString(key));
            }

            key = StringDecoder._se_v1("").intern();
            if(json.has(key)) {
                action.setType(json.getString(key));
            }

            key = StringDecoder._se_v1("").intern();
            if(json.has(key)) {
                action.setDoActionId(json.getString(key));
            }

            key = StringDecoder._se_v1("").intern();
            boolean hasDelay = json.has(key);
            long delay = 200L;
            if(hasDelay) {
                // Seconds to milliseconds; non-positive values keep the default.
                double seconds = json.getDouble(key);
                if(!(seconds <= 0.0D)) {
                    // The cast truncates: 1.5 s gives 1500 ms and 0.0004 s gives 0 ms, so a tiny
                    // positive value ends at zero rather than at the 200 default.
                    delay = (long)(seconds * 1000.0D);
                }
            }

            action.delayMillis = delay;
        }

        return action;
    }

    private void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }
}
