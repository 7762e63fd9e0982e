/*
 * Status of a register request: the push id and its expiry, both read from the value object of the
 * answer.
 */
package com.meizu.cloud.pushsdk.platform.message;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/** Answer to a register request: the push id and its lifetime in seconds. */
public class RegisterStatus extends BasicPushStatus {
    private String pushId;
    /**
     * Stays 0 when the answer has no expiry value.
     */
    private int expireTime;

    public RegisterStatus() {
        super();
    }

    public RegisterStatus(String content) {
        super(content);
    }

    @Override
    public void parseValue(JSONObject value) throws JSONException {
        String pushIdKey = StringDecoder._se_v1("").intern();
        String expireTimeKey = StringDecoder._se_v1("").intern();
        if (!value.isNull(pushIdKey)) {
            pushId = value.getString(pushIdKey);
        }
        if (!value.isNull(expireTimeKey)) {
            // getInt also converts a numeric string or a double such as 3600.0 to an int. Other
            // text throws JSONException after pushId has already been set.
            expireTime = value.getInt(expireTimeKey);
        }
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public String toString() {
        return super.toString() + "{pushId=" + pushId + ", expireTime=" + expireTime + "}";
    }
}
