package com.huawei.updatesdk.service.bean;

import com.huawei.updatesdk.framework.core.request.server.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

// A request to the update server: the body, the method that names its answer's bean, the server address.
public class RequestConfig {
    private String method = "";

    protected final JSONObject body = new JSONObject();

    public String a() {
        return body.toString();
    }

    public String b() {
        return method;
    }

    public String d() {
        return ServerConfig.getServerUrl();
    }

    protected void put(String key, Object value) {
        try {
            body.put(key, value);
        } catch (JSONException e) {
            // a String key with a plain value cannot fail
        }
    }
}
