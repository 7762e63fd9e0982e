package com.meizu.cloud.pushsdk.reflect;

/** Outcome of a reflective call: whether it succeeded and the value it returned. */
public class InvokeResult<T> {
    public boolean success = false;
    public T value;
}
