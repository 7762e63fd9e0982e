/*
 * Collects report fields as strings in insertion order, with put calls that can be chained.
 */
package com.huawei.hms.framework.common.hianalytics;

import java.util.LinkedHashMap;

public class HianalyticsBaseData {
    private final LinkedHashMap<String, String> data = new LinkedHashMap<>();

    public HianalyticsBaseData put(String key, String value) {
        // A pair with a null key or value is dropped without notice; a repeated key replaces its
        // value but keeps its first position.
        if (key != null && value != null) {
            data.put(key, value);
        }
        return this;
    }

    public HianalyticsBaseData put(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public HianalyticsBaseData put(LinkedHashMap<String, String> values) {
        if (values != null) {
            data.putAll(values);
        }
        return this;
    }

    /**
     * Returns the live map, so changes made through it show up in this object.
     */
    public LinkedHashMap<String, String> get() {
        return data;
    }
}
