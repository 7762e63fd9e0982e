/*
 * Works out the notification id and tag for a message. The id defaults to the hash code of the
 * task id, and numeric or string values found in the JSON content, under keys supplied by
 * StringDecoder, override it.
 */
package com.meizu.cloud.pushsdk.notification.model;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.handler.MessageV3;

import org.json.JSONObject;

/** Id and key under which a message's notification is shown, read from the message content. */
public class NotificationInfo {
    private int notificationId;
    private String notificationKey;

    public static NotificationInfo parse(MessageV3 message) {
        NotificationInfo info = new NotificationInfo();
        // hashCode gives a stable int for each task id, so equal task ids share one id and a new
        // message replaces the old one. A null task id gives 0.
        info.notificationId = message.getTaskId() == null ? 0 : message.getTaskId().hashCode();
        String content = message.getNotificationMessage();
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                String idKey = StringDecoder._se_v1("").intern();
                String keyKey = StringDecoder._se_v1("").intern();
                // The id is taken only when the value is a JSON number. getInt drops any fraction,
                // so 12.9 becomes 12.
                if (json.has(idKey) && json.get(idKey) instanceof Number) {
                    info.notificationId = json.getInt(idKey);
                }
                // get throws when the key is missing. The catch below then leaves the key null
                // while keeping any id already read.
                if (json.get(keyKey) instanceof String) {
                    info.notificationKey = json.getString(keyKey);
                }
            } catch (Exception ignored) {
                // no id or key in the content
            }
        }
        return info;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getNotificationKey() {
        return notificationKey;
    }
}
