/*
 * Status for the two push switches, one for notification messages and one for pass-through
 * messages. Parsing reads both flags from the value object. sendSwitchMessage in
 * PlatformMessageSender instead sets one flag directly before broadcasting.
 */
package com.meizu.cloud.pushsdk.platform.message;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/** Answer to a switch request: the notification and pass-through switches. */
public class PushSwitchStatus extends BasicPushStatus {
    /**
     * Filled only through setPushId and never by parsing; it is read only by toString.
     */
    private String pushId;
    private boolean switchNotificationMessage;
    private boolean switchThroughMessage;

    public PushSwitchStatus() {
        super();
    }

    public PushSwitchStatus(String content) {
        super(content);
    }

    @Override
    public void parseValue(JSONObject value) throws JSONException {
        String notificationKey = StringDecoder._se_v1("").intern();
        String throughKey = StringDecoder._se_v1("").intern();
        // A missing flag stays false. getBoolean also accepts the strings true and false, but any
        // other value throws JSONException and ends parsing.
        if (!value.isNull(notificationKey)) {
            switchNotificationMessage = value.getBoolean(notificationKey);
        }
        if (!value.isNull(throughKey)) {
            switchThroughMessage = value.getBoolean(throughKey);
        }
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public boolean isSwitchNotificationMessage() {
        return switchNotificationMessage;
    }

    public void setSwitchNotificationMessage(boolean switchNotificationMessage) {
        this.switchNotificationMessage = switchNotificationMessage;
    }

    public boolean isSwitchThroughMessage() {
        return switchThroughMessage;
    }

    public void setSwitchThroughMessage(boolean switchThroughMessage) {
        this.switchThroughMessage = switchThroughMessage;
    }

    @Override
    public String toString() {
        return super.toString() + "{pushId=" + pushId + ", notification=" + switchNotificationMessage + ", through=" + switchThroughMessage + "}";
    }
}
