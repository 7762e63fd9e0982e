/*
 * Reads Android system properties by reflection on the hidden SystemProperties.get, falling back
 * to the given default when the lookup fails.
 */
package com.huawei.updatesdk.support.probe;

import java.lang.reflect.Method;

// Reads the device's system properties.
public class Transformer {
    public static String get(String key, String defValue) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method method = properties.getMethod("get", String.class, String.class);
            return (String) method.invoke(null, key, defValue);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return defValue;
        }
    }

    public static String getString(String key, String defValue) {
        return get(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        try {
            // A missing property yields defValue's text; unparsable text such as "abc" also gives
            // defValue, and surrounding spaces are trimmed first.
            return Integer.parseInt(get(key, String.valueOf(defValue)).trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
