/*
 * Gathers string pairs into a JSONObject and renders them with toString; add returns the builder
 * so calls can be chained.
 */
package com.meizu.cloud.pushsdk.common.data;

import org.json.JSONException;
import org.json.JSONObject;

/** Collects key/value pairs and writes them as a JSON object. */
public class KeyValueBuilder {
    private final JSONObject json = new JSONObject();

    public KeyValueBuilder add(String key, String value) {
        try {
            // A repeated key replaces its earlier value, and JSONObject.put with a null value
            // removes the key.
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
