/*
 * Converts an InsideNotificationItem to and from a JSON string, and into the
 * UPSNotificationMessage handed to the app callback. toJson and fromJson use the same keys but
 * neither includes msgId. A round trip therefore keeps every field except the id, which comes back
 * as 0.
 */
package com.vivo.push.util;

import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

/** A notification item to JSON and back. */
public class ItemJsonCodec {
    /**
     * A null item gives null. A null string field leaves its key out, because JSONObject.put with
     * a null value removes the key.
     */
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
            object.put("iconUrl", item.getIconUrl());
            object.put("coverUrl", item.getCoverUrl());
            object.put("purePicUrl", item.getPurePicUrl());
            object.put("showBigPicOnMobileNet", item.isShowBigPicOnMobileNet());
        } catch (JSONException e) {
            return null;
        }
        return object.toString();
    }

    /**
     * Missing keys give null strings, 0 for targetType and false for showBigPicOnMobileNet. Text
     * that is not a JSON object is logged and yields null, which callers must check.
     */
    public static InsideNotificationItem fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            InsideNotificationItem item = new InsideNotificationItem();
            // The null fallback keeps an absent key null, not an empty string, matching what
            // toJson leaves out.
            item.setTitle(object.optString("title", null));
            item.setContent(object.optString("content", null));
            item.setTargetType(object.optInt("targetType"));
            item.setTragetContent(object.optString("targetContent", null));
            item.setIconUrl(object.optString("iconUrl", null));
            item.setCoverUrl(object.optString("coverUrl", null));
            item.setPurePicUrl(object.optString("purePicUrl", null));
            item.setShowBigPicOnMobileNet(object.optBoolean("showBigPicOnMobileNet"));
            return item;
        } catch (JSONException e) {
            Logger.error("ItemJsonCodec", e.getMessage());
            return null;
        }
    }

    /** The notification as the app's callback sees it: its target becomes what a click does. */
    public static UPSNotificationMessage toUpsMessage(InsideNotificationItem item) {
        // The item's target type and content become the message's skip type and skip content.
        // params stays the empty map the message starts with, and a null item throws here.
        UPSNotificationMessage message = new UPSNotificationMessage();
        message.setMsgId(item.getMsgId());
        message.setTitle(item.getTitle());
        message.setContent(item.getContent());
        message.setSkipType(item.getTargetType());
        message.setSkipContent(item.getTragetContent());
        return message;
    }
}
