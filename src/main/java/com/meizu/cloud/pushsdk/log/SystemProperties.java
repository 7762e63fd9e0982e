/*
 * Reads a system property by reflectively calling a static one-String method on a class looked up
 * by name. Returns its String result, or null when the invocation fails.
 */
package com.meizu.cloud.pushsdk.log;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.reflect.ClassHolder;
import com.meizu.cloud.pushsdk.reflect.InvokeResult;

public class SystemProperties {

    @SuppressWarnings("WeakerAccess")
    public static String getProperty(String key) {

        InvokeResult result = ClassHolder.forName(StringDecoder.decode("").intern())
                .method(StringDecoder.decode("").intern(), new Class <?>[]{String.class})
                .invokeStatic(new Object[]{key});
        if(result.success) {
            return (String) result.value;
        } else {
            return null;
        }
    }
}
