/*
 * Holds an HTTP status code and response text in final fields. toString renders both as a JSON
 * object placed after a prefix string.
 */
package com.meizu.cloud.pushsdk.crypto;

import apkmanager.stringen.v1.H9dee1a04;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {
    private final int statusCode;
    private final String body;

    public HttpResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null body passed to JSONObject.put removes that key, so the rendered JSON then
            // holds only the status code.
            jsonObject.put(H9dee1a04._se_v1("").intern(), this.statusCode);
            jsonObject.put(H9dee1a04._se_v1("").intern(), this.body);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return H9dee1a04._se_v1("").intern() + jsonObject.toString();
    }
}
