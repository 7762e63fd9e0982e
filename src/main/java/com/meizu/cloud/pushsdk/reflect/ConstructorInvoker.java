/*
 * Creates an instance of the ClassHolder's class through its declared constructor with the stored
 * parameter types, including constructors that are not public. Any failure, such as a missing
 * class or constructor, access problems or a throwing constructor, is logged, and the InvokeResult
 * is returned without success set to true.
 */
package com.meizu.cloud.pushsdk.reflect;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Constructor;

public class ConstructorInvoker {


    private final ClassHolder holder;

    private final Class<?>[] paramTypes;

    public ConstructorInvoker(ClassHolder holder, Class<?>... paramTypes) {
        this.holder = holder;
        this.paramTypes = paramTypes;
    }

    @SuppressWarnings("unchecked")
    public <T> InvokeResult<T> newInstance(Object... args) {
        InvokeResult<T> result = new InvokeResult<T>();
        try {
            // getDeclaredConstructor needs the exact parameter types, with no boxing or widening.
            Constructor<?> ctor = holder.getClazz().getDeclaredConstructor(paramTypes);
            ctor.setAccessible(true);
            // The cast is unchecked because of erasure, so a wrong T only shows up as a
            // ClassCastException where the caller uses the value.
            result.value = (T) ctor.newInstance(args);
            result.success = true;
        } catch (Exception e) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
        return result;
    }

}
