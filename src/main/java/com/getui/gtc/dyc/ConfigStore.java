/*
 * Stores each SDK's config as a JSON object string in one preferences file, keyed by SDK name, and
 * hands it back as a fresh string map. Reads and writes share this object's monitor. Saving tells
 * every registered listener after the write, and getConfig registers the config's listener before
 * it reads.
 */
package com.getui.gtc.dyc;

import android.content.Context;
import android.content.SharedPreferences;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dyc.config.SdkConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Each SDK's config, a string map kept as JSON in the preferences under the SDK's name. */
public final class ConfigStore {
    private static final ConfigStore INSTANCE = new ConfigStore();

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return GtcProvider.context().getSharedPreferences("gtc_sdk_config", Context.MODE_PRIVATE);
    }

    public synchronized Map<String, Map<String, String>> getAllConfigs() {
        Map<String, Map<String, String>> all = new HashMap<>();
        // Each stored key is read back through getConfigByKey, so an entry whose JSON can't be
        // read appears with a null map.
        for (String key : preferences().getAll().keySet()) {
            all.put(key, getConfigByKey(key));
        }
        return all;
    }

    /** The config of the SDK that the given config names; its listener is registered. */
    public Map<String, String> getConfig(SdkConfig config) {
        if (config.getListener() != null) {
            ListenerRegistry.getInstance().register(config.getListener());
        }
        return getConfigByKey(config.getName());
    }

    public synchronized Map<String, String> getConfigByKey(String key) {
        String json = preferences().getString(key, null);
        if (json == null) {
            return null;
        }
        Map<String, String> config = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String name = keys.next();
                config.put(name, object.getString(name));
            }
        } catch (Exception e) {
            // Any value the JSON reader rejects makes the whole config null, never a partial map.
            return null;
        }
        return config;
    }

    public void saveConfig(String key, Map<String, String> config) {
        synchronized (this) {
            preferences().edit().putString(key, new JSONObject(config).toString()).apply();
        }
        // Listeners run after the lock is released, so a slow listener doesn't hold up other
        // threads' reads and writes.
        ListenerRegistry.getInstance().notifyChanged(key, config);
    }
}
