package com.meizu.cloud.pushsdk.handler;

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
        } catch (JSONException e) {
            return null;
        }
        return json.toString();
    }

    public static MessageV3 parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            return MessageV3.parse(json.optString("packageName"), json.optString("uploadDataPackageName"),
                    json.optString("pushTimestamp"), json.optString("deviceId"), json.optString("taskId"),
                    json.optString("content"), json.optString("seqId"), json.optBoolean("whiteList"),
                    json.optLong("delayedReportMillis"));
        } catch (JSONException e) {
            return null;
        }
    }
}
