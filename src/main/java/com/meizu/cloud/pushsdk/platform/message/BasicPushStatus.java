/*
 * Base of the status objects read from a JSON answer. The content constructor reads a code and a
 * message from top-level keys and hands the nested value object to the subclass's parseValue,
 * which fills the subclass fields. Being Serializable lets every status travel as an intent extra.
 */
package com.meizu.cloud.pushsdk.platform.message;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** Status of a platform request as the server or the push service answers it: a code, a message and a value. */
public abstract class BasicPushStatus implements Serializable {
    private String code;
    private String message;

    public BasicPushStatus() {
    }

    public BasicPushStatus(String content) {
        // Null or empty content leaves code and message null and skips parseValue.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(content);
            String codeKey = StringDecoder._se_v1("").intern();
            String messageKey = StringDecoder._se_v1("").intern();
            String valueKey = StringDecoder._se_v1("").intern();
            // Absent keys and JSON nulls are skipped, so their fields stay null.
            if (!json.isNull(codeKey)) {
                code = json.getString(codeKey);
            }
            if (!json.isNull(messageKey)) {
                message = json.getString(messageKey);
            }
            if (!json.isNull(valueKey)) {
                // parseValue runs inside this constructor, before the subclass's own field
                // initializers run, so any subclass field filled there must have no initializer or
                // the parsed value would be overwritten.
                parseValue(json.getJSONObject(valueKey));
            }
        } catch (JSONException e) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    public abstract void parseValue(JSONObject value) throws JSONException;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", message=" + message + "}";
    }
}
