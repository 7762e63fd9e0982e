/*
 * Static entry points that SDK callers use to read, save and watch configuration. Outside the main
 * process, each public method first hands the given Context to GtcProvider. Each then delegates to
 * the ConfigStore or ListenerRegistry singleton. getConfig also checks that the SdkConfig has its
 * app id, key, secret and log tag set, and returns null if any of them is empty.
 */
package com.getui.gtc.dyc.config;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H9dee1a04;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.util.CommonUtil;
import com.getui.gtc.dyc.ConfigStore;
import com.getui.gtc.dyc.ListenerRegistry;
import com.getui.gtc.dyc.log.SdkLogger;

import java.util.Map;

public class ConfigApi {

    /**
     * 校验配置必填项
     */
    private static boolean isValid(SdkConfig config) {
        // All four checks run even after one fails, so every empty field gets its own error line
        // suffixed with the config's log tag.
        boolean result = true;

        // TextUtils.isEmpty is true for both null and an empty string, so an unset field fails the
        // same way as a blank one.
        if (TextUtils.isEmpty(config.getAppId())) {
            SdkLogger.logError(H9dee1a04._se_v1("").intern() + config.getLogTag());

            result = false;
        }

        if (TextUtils.isEmpty(config.getAppKey())) {
            SdkLogger.logError(H9dee1a04._se_v1("").intern() + config.getLogTag());

            result = false;
        }

        if (TextUtils.isEmpty(config.getAppSecret())) {
            SdkLogger.logError(H9dee1a04._se_v1("").intern() + config.getLogTag());

            result = false;
        }

        if (TextUtils.isEmpty(config.getLogTag())) {
            SdkLogger.logError(H9dee1a04._se_v1("").intern() + config.getLogTag());

            result = false;
        }

        return result;
    }

    /**
     * 获取当前全部sdk配置
     */
    public static Map<String, Map<String, String>> getAllConfigs(Context context) {
        // Outside the main process the Context is given to GtcProvider before the store is used;
        // in the main process this step is skipped.
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        return ConfigStore.getInstance().getAllConfigs();
    }

    /**
     * 获取当前指定sdk配置
     */
    public static Map<String, String> getConfig(Context context, SdkConfig config) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        // Returns null instead of throwing when required fields are missing; isValid has already
        // logged each cause.
        if (!isValid(config)) {
            return null;
        }

        return ConfigStore.getInstance().getConfig(config);
    }

    /**
     * 获取当前指定sdk配置
     */
    public static Map<String, String> getConfigByKey(Context context, String key) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        return ConfigStore.getInstance().getConfigByKey(key);
    }

    /**
     * 注册sdk配置监听器
     */
    public static void registerListener(Context context, SdkListener listener) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        ListenerRegistry.getInstance().register(listener);
    }

    /**
     * 注销sdk配置监听器
     */
    public static void unregisterListener(Context context, SdkListener listener) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        ListenerRegistry.getInstance().unregister(listener);
    }

    /**
     * 保存sdk配置
     * @param key 配置key
     * @param config 配置
     */
    public static void saveConfig(Context context, String key, Map<String, String> config) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        ConfigStore.getInstance().saveConfig(key, config);
    }
}
