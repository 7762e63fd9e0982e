/*
 * Parses semicolon-free key/value text into DeviceInfo's custom OS and ROM property maps.
 * Constructing the single instance registers DeviceInfo.scanResultReceiver with the app context
 * for a decoded intent action. Both static parsers split the input into pieces, split each piece
 * once more on a separator, and store the first two trimmed parts. They differ only in what they
 * lowercase and which map they fill.
 */
package com.getui.gtc.dim.config;

import android.content.IntentFilter;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.deviceinfo.DeviceInfo;
import com.getui.gtc.dim.device.LogHelper;

import java.util.HashMap;
import java.util.Map;

public final class ConfigStore {

    public final Map<String, Integer> entries;

    private ConfigStore() {
        entries = new HashMap<>();
        IntentFilter filter = new IntentFilter(StringDecoder._se_v1("").intern());
        // Registration is a side effect of construction, so it happens when InstanceHolder first
        // hands out the instance.
        GtcProvider.context().registerReceiver(DeviceInfo.scanResultReceiver, filter);
    }

    public ConfigStore(byte unused) {
        this();
    }

    /**
     * 解析配置项
     */
    public static void parseLowercaseEntries(String os) {
        // Null or empty input leaves the map unchanged.
        if (TextUtils.isEmpty(os)) {
            return;
        }
        // String.split takes a regular expression, so the decoded delimiter is matched as a
        // pattern.
        String[] kvList = os.split(StringDecoder._se_v1("").intern());
        for (String kv : kvList) {
            kv = kv.trim();
            String separator = StringDecoder._se_v1("").intern();
            String[] entry = kv.split(separator);
            // String.split drops trailing empty parts, so a piece with a key but nothing after the
            // separator has length 1 and is skipped. Parts after the second are ignored.
            if (entry.length >= 2) {
                // Only the key is lowercased; the value keeps its case, and a repeated key
                // overwrites the earlier value.
                DeviceInfo.customOsProps.put(entry[0].trim().toLowerCase(), entry[1].trim());
                LogHelper.debug(
                        new StringBuilder(StringDecoder._se_v1("").intern()).append(entry[0].trim())
                                .append(separator).append(entry[1].trim()).toString());
            }
        }
    }

    /**
     * 解析配置项
     */
    public static void parseEntries(String os) {
        if (TextUtils.isEmpty(os)) {
            return;
        }
        // Lowercases the whole input before splitting, so values are lowercased too, unlike
        // parseLowercaseEntries.
        String[] kvList = os.toLowerCase().split(StringDecoder._se_v1("").intern());
        for (String kv : kvList) {
            kv = kv.trim();
            String separator = StringDecoder._se_v1("").intern();
            String[] entry = kv.split(separator);
            if (entry.length >= 2) {
                DeviceInfo.customRomProps.put(entry[0].trim(), entry[1].trim());
                LogHelper.debug(
                        new StringBuilder(StringDecoder._se_v1("").intern()).append(entry[0].trim())
                                .append(separator).append(entry[1].trim()).toString());
            }
        }
    }

    public static final class InstanceHolder {
        private static final ConfigStore instance = new ConfigStore((byte) 0);

        public static ConfigStore getInstance() {
            return instance;
        }
    }
}
