/*
 * Sends one JSON POST per call and turns the reply into a string map. The outcome is reported both
 * as the return value and through the request's listener, when the request has one.
 */
package com.getui.gtc.request;

import android.content.Context;

import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.network.HttpClientHolder;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Posts a request's JSON to its server and reads the reply: a JSON object whose "data" and "extra" objects are
 * string maps; a reply without "data" is a failure with the reply's "msg".
 */
public final class HttpExecutor {
    public static Map<String, String> execute(Context context, RequestBuilder request) {
        try {
            Request http = new Request.Builder().url(request.url).method("POST")
                    .body(RequestBody.create(MediaType.parse("application/json"), request.body.toString())).build();
            JSONObject reply = new JSONObject(HttpClientHolder.httpClient.newCall(http).execute().body().string());
            // A reply such as {"msg":"denied"} ends here: the listener gets "denied" (or "" when
            // there is no msg) and the caller gets null.
            if (!reply.has("data")) {
                if (request.listener != null) {
                    request.listener.onFailed(reply.optString("msg"));
                }
                return null;
            }
            // For {"data":{"n":1},"extra":{}} the data is {n="1"}; a "data" that isn't an object
            // gives a null map, which is still passed to onResponse.
            Map<String, String> data = toMap(reply.optJSONObject("data"));
            if (request.listener != null) {
                request.listener.onResponse(data, toMap(reply.optJSONObject("extra")));
            }
            return data;
        } catch (IOException e) {
            if (request.listener != null) {
                request.listener.onException(e);
            }
        } catch (Exception e) {
            if (request.listener != null) {
                request.listener.onFailed(String.valueOf(e.getMessage()));
            }
        }
        return null;
    }

    private static Map<String, String> toMap(JSONObject object) {
        if (object == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString renders numbers and booleans as text, so every value in the map is a
            // String.
            map.put(key, object.optString(key));
        }
        return map;
    }
}
