/*
 * A pass-through message parsed from a JSON string. unpackToJson writes it back under the same
 * four keys, so a round trip keeps the id, text and target.
 */
package com.vivo.push.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A pass-through message: its id and content, carried as JSON. */
public class UnvarnishedMessage {
    private long msgId;
    private String message;
    private int targetType;
    private String targetContent;

    /**
     * Absent keys give 0 for msgId and targetType and null for the strings. Text that is not a
     * JSON object becomes the whole message with msgId 0; for example, input hello makes
     * getMessage return hello.
     */
    public UnvarnishedMessage(String json) {
        try {
            JSONObject object = new JSONObject(json);
            msgId = object.optLong("msgId");
            message = object.optString("message", null);
            targetType = object.optInt("targetType");
            targetContent = object.optString("targetContent", null);
        } catch (JSONException e) {
            message = json;
        }
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getMessage() {
        return message;
    }

    /**
     * A null message or target content leaves its key out, since JSONObject.put with null removes
     * the key. The constructor then reads that key back as null.
     */
    public String unpackToJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("msgId", msgId);
            object.put("message", message);
            object.put("targetType", targetType);
            object.put("targetContent", targetContent);
        } catch (JSONException e) {
            return null;
        }
        return object.toString();
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTragetContent() {
        return targetContent;
    }
}
