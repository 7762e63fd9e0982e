package com.igexin.push.config;

import com.igexin.base.log.LogUtil;
import com.igexin.push.task.XfrManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies a config sent by the server (a JSON object) to PushConfig2, XfrConfig and SDKUrlConfig.
 * Keys missing from the object leave the current value. The keys are the names of the settings.
 */
public final class ConfigParser {
    private ConfigParser() {
    }

    /** Applies the config; with save, ConfigManager keeps its text for the next start. */
    public static void parse(String config, boolean save) {
        if (config == null) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(config);
        } catch (JSONException e) {
            LogUtil.log("config: " + e.toString());
            return;
        }
        PushConfig2.setTagEnabled = json.optBoolean("setTagEnabled", PushConfig2.setTagEnabled);
        PushConfig2.uriFeedbackEnabled = json.optBoolean("uriFeedbackEnabled", PushConfig2.uriFeedbackEnabled);
        PushConfig2.silentTimeEnabled = json.optBoolean("silentTimeEnabled", PushConfig2.silentTimeEnabled);
        PushConfig2.connectTimeoutEnabled = json.optBoolean("connectTimeoutEnabled", PushConfig2.connectTimeoutEnabled);
        PushConfig2.sendDataEnabled = json.optBoolean("sendDataEnabled", PushConfig2.sendDataEnabled);
        PushConfig2.heartbeatIntervalEnabled = json.optBoolean("heartbeatIntervalEnabled", PushConfig2.heartbeatIntervalEnabled);
        PushConfig2.feedbackEnabled = json.optBoolean("feedbackEnabled", PushConfig2.feedbackEnabled);
        PushConfig2.saveEnabled = json.optBoolean("saveEnabled", PushConfig2.saveEnabled);
        PushConfig2.silentTimeBegin = json.optInt("silentTimeBegin", PushConfig2.silentTimeBegin);
        PushConfig2.silentTimeDuration = json.optInt("silentTimeDuration", PushConfig2.silentTimeDuration);
        PushConfig2.connectTimeout = json.optInt("connectTimeout", PushConfig2.connectTimeout);
        PushConfig2.heartbeatInterval = json.optInt("heartbeatInterval", PushConfig2.heartbeatInterval);
        PushConfig2.pollingInterval = json.optLong("pollingInterval", PushConfig2.pollingInterval);
        PushConfig2.expireTime = json.optLong("expireTime", PushConfig2.expireTime);
        PushConfig2.checkMode = json.optInt("checkMode", PushConfig2.checkMode);
        PushConfig2.maxResendCount = json.optInt("maxResendCount", PushConfig2.maxResendCount);
        PushConfig2.maxPayloadKb = json.optInt("maxPayloadKb", PushConfig2.maxPayloadKb);
        PushConfig2.blockedPackages = json.optString("blockedPackages", PushConfig2.blockedPackages);
        PushConfig2.blockedLookups = json.optString("blockedLookups", PushConfig2.blockedLookups);
        PushConfig2.prefixList = json.optString("prefixList", PushConfig2.prefixList);
        PushConfig2.keywordList = json.optString("keywordList", PushConfig2.keywordList);
        PushConfig2.deviceRules = json.optString("deviceRules", PushConfig2.deviceRules);
        PushConfig2.brandSdkRanges = json.optString("brandSdkRanges", PushConfig2.brandSdkRanges);
        XfrConfig.cacheValidity = json.optLong("cacheValidity", XfrConfig.cacheValidity);
        JSONArray xfrs = json.optJSONArray("xfrAddress");
        if (xfrs != null) {
            String[] addresses = new String[xfrs.length()];
            for (int i = 0; i < addresses.length; i++) {
                addresses[i] = xfrs.optString(i);
            }
            SDKUrlConfig.setXfrAddress(addresses);
            XfrManager.getInstance().reset(); // the channels take the new list: the next connect goes to it
            XfrManager.start();
        }
        if (json.has("biUploadServiceUrl")) {
            SDKUrlConfig.setBiUploadServiceUrl(json.optString("biUploadServiceUrl"));
        }
        if (save) {
            ConfigManager.getInstance().saveConfig(config);
        }
    }
}
