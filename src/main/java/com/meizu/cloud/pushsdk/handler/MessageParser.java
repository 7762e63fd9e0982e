/*
 * Converts a MessageV3 to JSON text and back. serialize writes the fields of the current form
 * together with the title, text, click type and params of the former form. parse chooses which
 * MessageV3 factory to use by whether the content field is empty.
 */
package com.meizu.cloud.pushsdk.handler;

import com.meizu.cloud.pushsdk.notification.MPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

/** Writes a message as JSON text for apps that take it so, and reads it back. */
public class MessageParser {

    public static String serialize(MessageV3 message) {
        JSONObject json = new JSONObject();
        try {
            json.put("packageName", message.getPackageName());
            json.put("uploadDataPackageName", message.getUploadDataPackageName());
            json.put("pushTimestamp", message.getPushTimestamp());
            json.put("deviceId", message.getDeviceId());
            json.put("taskId", message.getTaskId());
            json.put("content", message.getNotificationMessage());
            json.put("seqId", message.getSeqId());
            json.put("whiteList", message.isWhiteList());
            json.put("delayedReportMillis", message.getDelayedReportMillis());
            // a message of the former form has no content text: its own fields go along
            json.put("title", message.getTitle());
            json.put("text", message.getContent());
            json.put("clickType", message.getClickType());
            // A null map is stored as null, and JSONObject.put with a null value removes the key.
            // The params key is then absent from the text, and parse reads it back as null.
            json.put("params", message.getParamsMap() == null ? null : new JSONObject(message.getParamsMap()));
        } catch (JSONException e) {
            // Any JSON failure returns null rather than a partial string, so callers have to check
            // for null.
            return null;
        }
        return json.toString();
    }

    public static MessageV3 parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            // optString gives "" for a missing key, so text with no content takes the MPushMessage
            // path. For example, {"taskId":"7","title":"Hi"} becomes a message with task id 7 and
            // title Hi. The timestamp, sequence id and report delay are not read on this path.
            if (json.optString("content").isEmpty()) {
                return MessageV3.parse(json.optString("uploadDataPackageName"), json.optString("deviceId"),
                        json.optString("taskId"), new MPushMessage(json.optString("taskId"), json.optString("packageName"),
                                json.optString("title"), json.optString("text"), json.optInt("clickType"),
                                MessageV3.readParams(json.optJSONObject("params"))));
            }
            // Content is present, so MessageV3.parse rereads the title, text and other display
            // fields from it. The extra title and text keys that serialize wrote are ignored here.
            return MessageV3.parse(json.optString("packageName"), json.optString("uploadDataPackageName"),
                    json.optString("pushTimestamp"), json.optString("deviceId"), json.optString("taskId"),
                    json.optString("content"), json.optString("seqId"), json.optBoolean("whiteList"),
                    json.optLong("delayedReportMillis"));
        } catch (JSONException e) {
            return null;
        }
    }
}
