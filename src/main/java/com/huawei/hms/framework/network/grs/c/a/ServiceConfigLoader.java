/*
 * Reads a JSON asset, takes one object from it and copies a list of server addresses, two path
 * strings and an int timeout into a ServiceConfig. The result is kept in a static field, so later
 * calls return it without reading the asset again. The method is synchronized, so concurrent first
 * calls parse the asset only once.
 */
package com.huawei.hms.framework.network.grs.c.a;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H9dee1a04;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.util.AssetReader;
import com.huawei.hms.framework.network.grs.report.ServiceConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the local configuration once and keeps the result for later calls.
 */
public class ServiceConfigLoader {
    private static final String a = "";

    private static ServiceConfig b;

    public static synchronized ServiceConfig a(Context context) {
        if (b != null) {
            return b;
        }
        String assetsName = H9dee1a04._se_v1("").intern();
        String configJson = AssetReader.readAssetAsString(assetsName, context);
        // An empty or missing asset returns null and caches nothing, so the next call reads the
        // asset again.
        if (TextUtils.isEmpty(configJson)) {
            return null;
        }
        List<String> items = null;
        try {
            JSONObject jsonObject = new JSONObject(configJson);
            JSONObject grs = jsonObject.getJSONObject(H9dee1a04._se_v1("").intern());
            JSONArray array = grs.getJSONArray(H9dee1a04._se_v1("").intern());
            // An empty array leaves items null, so the config is built with null base URLs rather
            // than an empty list.
            if (array != null && array.length() > 0) {
                items = new ArrayList<String>();
                for (int i = 0; i < array.length(); i++) {
                    items.add(array.get(i).toString());
                }
            }
            // b is assigned before the remaining fields are read, so if a later get throws, b
            // keeps the fields set so far and is still returned and cached. In that case
            // queryTimeout keeps its default of 10.
            b = new ServiceConfig();
            b.setBaseUrls(items);
            String firstText = grs.getString(H9dee1a04._se_v1("").intern());
            b.setServicePath(firstText);

            String secondText = grs.getString(H9dee1a04._se_v1("").intern());
            b.setPlainPath(secondText);

            int number = grs.getInt(H9dee1a04._se_v1("").intern());
            b.setQueryTimeout(number);
        } catch (JSONException e) {
            // A JSONException is only logged and never reaches the caller.
            Logger.w(a, H9dee1a04._se_v1("").intern(), e);
        }
        return b;
    }
}
