package com.vivo.push.util;

import com.vivo.push.model.InsideNotificationItem;

import org.json.JSONException;
import org.json.JSONObject;

/** A notification item to JSON and back. */
public class ItemJsonCodec {
    public static String toJson(InsideNotificationItem item) {
        if (item == null) {
            return null;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("title", item.getTitle());
            object.put("content", item.getContent());
            object.put("targetType", item.getTargetType());
            object.put("targetContent", item.getTragetContent());
        } catch (JSONException e) {
            return null;
        }
        return object.toString();
    }

    public static InsideNotificationItem fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            InsideNotificationItem item = new InsideNotificationItem();
            item.setTitle(object.optString("title", null));
            item.setContent(object.optString("content", null));
            item.setTargetType(object.optInt("targetType"));
            item.setTragetContent(object.optString("targetContent", null));
            return item;
        } catch (JSONException e) {
            Logger2.error("ItemJsonCodec", e.getMessage());
            return null;
        }
    }
}
