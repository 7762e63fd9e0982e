/*
 * Turns a map of event ids to messages into one JSON array, with one object per message, and sends
 * it as a broadcast limited to the app's own package.
 */
package com.heytap.msp.push.statis;

import android.content.Context;
import android.content.Intent;

import com.heytap.mcssdk.utils.LogUtil;
import com.heytap.msp.push.mode.DataMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/** Sends message statistics (event id, message and task ids) out as one broadcast of the app's own package. */
public class StatisticUtils {
    public static final String ACTION_STATISTIC = "com.pushsdk.action.PUSH_STATISTIC";
    public static final String EXTRA_EVENTS = "events";

    public static boolean statisticEvent(Context context, Map<String, List<DataMessage>> messageMap) {
        // Returns false and sends nothing for a null context or a null or empty map; a map whose
        // lists are all empty still sends "[]".
        if (context == null || messageMap == null || messageMap.isEmpty()) {
            return false;
        }
        JSONArray events = new JSONArray();
        try {
            for (Map.Entry<String, List<DataMessage>> entry : messageMap.entrySet()) {
                // {"open":[m1,m2]} yields two objects, both with eventId "open"; their order
                // follows the map's iteration order.
                for (DataMessage message : entry.getValue()) {
                    JSONObject event = new JSONObject();
                    event.put("eventId", entry.getKey());
                    // A null id removes that key, so a message without a task id yields an object
                    // with no "taskId".
                    event.put("messageId", message.getMessageID());
                    event.put("taskId", message.getTaskID());
                    event.put("globalId", message.getGlobalId());
                    event.put("appPackage", message.getAppPackage());
                    event.put("statisticsExtra", message.getStatisticsExtra());
                    events.put(event);
                }
            }
        } catch (JSONException e) {
            LogUtil.error(e.getMessage());
            return false;
        }
        Intent intent = new Intent(ACTION_STATISTIC);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_EVENTS, events.toString());
        // True means the broadcast was sent, not that any receiver handled it.
        context.sendBroadcast(intent);
        return true;
    }
}
