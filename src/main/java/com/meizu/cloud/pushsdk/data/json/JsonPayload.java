/*
 * Collects named groups of values into one JSON object and returns its text. Each put stores the
 * map as a nested object under its key, replacing any earlier group with that key.
 */
package com.meizu.cloud.pushsdk.data.json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** JSON body of a report: named groups of values. */
public class JsonPayload {
    private final JSONObject json = new JSONObject();

    public void put(String key, Map<String, ?> values) {
        try {
            json.put(key, new JSONObject(values));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
