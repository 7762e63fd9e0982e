/*
 * Wraps a class name and loads the class lazily with Class.forName on the first getClazz call,
 * then caches it. method() pairs this holder with a method name and parameter types in a
 * MethodInvoker.
 */
package com.meizu.cloud.pushsdk.reflect;

/** Holds a class named by its class name, loaded when first needed. */
public class ClassHolder {
    private final String className;
    private Class<?> clazz;

    private ClassHolder(String className) {
        this.className = className;
    }

    public static ClassHolder forName(String className) {
        return new ClassHolder(className);
    }

    public Class<?> getClazz() throws ClassNotFoundException {
        // A failed load is not cached, so the next call tries again. There is no locking, so
        // racing threads may each call forName.
        if (clazz == null) {
            clazz = Class.forName(className);
        }
        return clazz;
    }

    public MethodInvoker method(String methodName, Class<?>... paramTypes) {
        return new MethodInvoker(this, methodName, paramTypes);
    }
}
