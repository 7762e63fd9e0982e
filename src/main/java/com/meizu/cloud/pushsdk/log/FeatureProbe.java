/*
 * Exposes two boolean checks, each looking up a class by name and invoking one of its no-argument
 * static methods through ClassHolder. The InvokeResult is returned as is, so its success flag must
 * be checked before its Boolean value is read.
 */
package com.meizu.cloud.pushsdk.log;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.reflect.ClassHolder;
import com.meizu.cloud.pushsdk.reflect.InvokeResult;

public class FeatureProbe {
    public static InvokeResult<Boolean> queryFeatureOne() {
        return ClassHolder.forName(StringDecoder.decode("").intern())
                .method(StringDecoder.decode("").intern(), new Class[0])
                .invokeStatic();
    }

    public static InvokeResult<Boolean> queryFeatureTwo() {
        return ClassHolder.forName(StringDecoder.decode("").intern())
                .method(StringDecoder.decode("").intern(), new Class[0])
                .invokeStatic();
    }
}
