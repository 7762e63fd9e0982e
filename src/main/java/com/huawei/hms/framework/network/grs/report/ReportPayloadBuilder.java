/*
 * Builds a JSON payload that lists service names for a report. Callers add names with addService
 * and then call toJson. If no name was added, toJson takes the names from the app service cache,
 * keyed by this context's package name and the base info. Both paths put the names in a JSON array
 * under one decoded key and return an empty string if the JSON put fails. The cache path also
 * returns an empty string when the cache holds no services.
 */
package com.huawei.hms.framework.network.grs.report;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.GrsAppServiceCache;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportPayloadBuilder {
    /**
     * Names added by callers; being a set, adding the same name twice keeps one entry, and the
     * JSON array order follows the HashSet, not the insertion order.
     */
    private Set<String> services = new HashSet<>();
    private GrsBaseInfo baseInfo;
    private Context context;

    public ReportPayloadBuilder(GrsBaseInfo baseInfo, Context context) {
        this.baseInfo = baseInfo;
        this.context = context;
    }

    // Builds the JSON from the service names known for this package and base info
    private String toJsonFromBaseInfo() {
        Set<String> services = GrsAppServiceCache
                .getInstance(context.getPackageName(), baseInfo).getServices();
        // An empty cache gives an empty string rather than an object with an empty array, so
        // callers must treat "" as no payload.
        if (services.isEmpty()) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (String serviceName : services) {
            jsonArray.put(serviceName);
        }
        try {
            // JSONObject.put throws JSONException only for a null key, so this path maps that
            // failure to the same empty-string result.
            jsonObject.put(StringDecoder.decode("").intern(), jsonArray);
        } catch (JSONException e) {
            return "";
        }
        Logger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(),
                jsonObject.toString());

        return jsonObject.toString();
    }

    // Builds the JSON from the services added to this builder
    private String toJsonFromServices() {
        Logger.v(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // Unlike the cache path, an empty set is never checked here, because toJson only reaches
        // this method when at least one service was added.
        for (String serviceName : services) {
            jsonArray.put(serviceName);
        }
        try {
            jsonObject.put(StringDecoder.decode("").intern(), jsonArray);
        } catch (JSONException e) {
            return "";
        }
        Logger.v(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(),
                jsonObject.toString());
        return jsonObject.toString();
    }

    public Context getContext() {
        return context;
    }

    public void addService(String service) {
        services.add(service);
    }

    public GrsBaseInfo getBaseInfo() {
        return baseInfo;
    }

    /**
     * The choice is made on each call, so services added after one toJson call switch later calls
     * away from the cache path.
     */
    public String toJson() {
        if (services.size() == 0) {
            return toJsonFromBaseInfo();
        }
        return toJsonFromServices();
    }

    /**
     * Returns the builder's own set, so changes made through it affect what toJson emits.
     */
    public Set<String> getServices() {
        return services;
    }
}
