package com.xiaomi.a.a;

import org.json.JSONException;
import org.json.JSONObject;

/** An event report: its group, its content and when it was made. */
public class EventReport extends ClientReport {
    public String a;
    public long f = System.currentTimeMillis();

    @Override
    public String b() {
        JSONObject json = new JSONObject();
        try {
            json.put("group", e);
            json.put("content", a);
            json.put("time", f);
        } catch (JSONException ex) {
            return null;
        }
        return json.toString();
    }
}
