package com.xiaomi.stats.data;

import org.json.JSONException;
import org.json.JSONObject;

/** Counters of one event: how often it happened and the sum of its values. */
public class StatRecord extends PushMessage {
    public int eventType;
    public int eventId;
    public long count;
    public long total;

    public String serialize() {
        JSONObject json = new JSONObject();
        try {
            json.put("groupId", groupId);
            json.put("groupName", groupName);
            json.put("eventType", eventType);
            json.put("eventId", eventId);
            json.put("count", count);
            json.put("total", total);
        } catch (JSONException e) {
            return null;
        }
        return json.toString();
    }
}
