package com.huawei.hms.framework.network.grs;

import android.text.TextUtils;

import org.json.JSONObject;

public class GrsUrlUtils {
    // Reads {serviceName: {key: url}} and returns the url, or "" when any part is missing.
    public static String parseUrl(String data, String serviceName, String key) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            JSONObject service = new JSONObject(data).optJSONObject(serviceName);
            return service == null ? "" : service.optString(key, "");
        } catch (org.json.JSONException e) {
            return "";
        }
    }
}
