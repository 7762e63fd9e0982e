/*
 * Turns the server's JSON config text into settings. Each known key overwrites the matching static
 * field of ServerSettings or XfrConfig, and an absent key keeps the current value through the opt
 * default. Text that is not a JSON object is logged, and nothing is applied. An xfrAddress array
 * replaces the address list and restarts XfrManager. With save, the raw text goes to
 * ConfigManager, whose stored copy is parsed again with save false at the next database load.
 */
package com.igexin.push.config;

import com.igexin.base.log.LogUtil;
import com.igexin.push.task.XfrManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies a config sent by the server (a JSON object) to ServerSettings, XfrConfig and SDKUrlConfig.
 * Keys missing from the object leave the current value. The keys are the names of the settings.
 */
public final class ConfigParser {
    private ConfigParser() {
    }

    /** Applies the config; with save, ConfigManager keeps its text for the next start. */
    public static void parse(String config, boolean save) {
        // A null config is ignored and changes nothing.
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
        // optBoolean also accepts the strings "true" and "false"; a value of any other type keeps
        // the current setting.
        ServerSettings.setTagEnabled = json.optBoolean("setTagEnabled", ServerSettings.setTagEnabled);
        ServerSettings.uriFeedbackEnabled = json.optBoolean("uriFeedbackEnabled", ServerSettings.uriFeedbackEnabled);
        ServerSettings.silentTimeEnabled = json.optBoolean("silentTimeEnabled", ServerSettings.silentTimeEnabled);
        ServerSettings.connectTimeoutEnabled = json.optBoolean("connectTimeoutEnabled", ServerSettings.connectTimeoutEnabled);
        ServerSettings.sendDataEnabled = json.optBoolean("sendDataEnabled", ServerSettings.sendDataEnabled);
        ServerSettings.heartbeatIntervalEnabled = json.optBoolean("heartbeatIntervalEnabled", ServerSettings.heartbeatIntervalEnabled);
        ServerSettings.feedbackEnabled = json.optBoolean("feedbackEnabled", ServerSettings.feedbackEnabled);
        ServerSettings.saveEnabled = json.optBoolean("saveEnabled", ServerSettings.saveEnabled);
        // optInt accepts numbers and numeric strings and truncates fractions, so 30.9 gives 30,
        // while "abc" keeps the current value.
        ServerSettings.silentTimeBegin = json.optInt("silentTimeBegin", ServerSettings.silentTimeBegin);
        ServerSettings.silentTimeDuration = json.optInt("silentTimeDuration", ServerSettings.silentTimeDuration);
        ServerSettings.connectTimeout = json.optInt("connectTimeout", ServerSettings.connectTimeout);
        ServerSettings.heartbeatInterval = json.optInt("heartbeatInterval", ServerSettings.heartbeatInterval);
        ServerSettings.pollingInterval = json.optLong("pollingInterval", ServerSettings.pollingInterval);
        ServerSettings.expireTime = json.optLong("expireTime", ServerSettings.expireTime);
        ServerSettings.checkMode = json.optInt("checkMode", ServerSettings.checkMode);
        ServerSettings.maxResendCount = json.optInt("maxResendCount", ServerSettings.maxResendCount);
        ServerSettings.maxPayloadKb = json.optInt("maxPayloadKb", ServerSettings.maxPayloadKb);
        // optString turns a non-string value into its text, so the number 5 becomes "5".
        ServerSettings.blockedPackages = json.optString("blockedPackages", ServerSettings.blockedPackages);
        ServerSettings.blockedLookups = json.optString("blockedLookups", ServerSettings.blockedLookups);
        ServerSettings.prefixList = json.optString("prefixList", ServerSettings.prefixList);
        ServerSettings.keywordList = json.optString("keywordList", ServerSettings.keywordList);
        ServerSettings.deviceRules = json.optString("deviceRules", ServerSettings.deviceRules);
        ServerSettings.brandSdkRanges = json.optString("brandSdkRanges", ServerSettings.brandSdkRanges);
        XfrConfig.cacheValidity = json.optLong("cacheValidity", XfrConfig.cacheValidity);
        // The list is replaced only when the key holds an array; any other type leaves the
        // addresses and XfrManager untouched.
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
        // has is used here rather than an opt default, so an empty string present under the key
        // still replaces the URL, while an absent key leaves it alone.
        if (json.has("biUploadServiceUrl")) {
            SDKUrlConfig.setBiUploadServiceUrl(json.optString("biUploadServiceUrl"));
        }
        // Runs only after a successful parse and after every field is applied, so text that failed
        // to parse never reaches the database.
        if (save) {
            ConfigManager.getInstance().saveConfig(config);
        }
    }
}
