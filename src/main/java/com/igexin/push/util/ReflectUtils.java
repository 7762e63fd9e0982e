/*
 * Reflection helpers that find a declared method by name and argument types anywhere up a class's
 * superclass chain and make it accessible. parametersMatch is the shared compatibility test. In
 * it, a null requested type matches any declared parameter; otherwise the declared type must be
 * assignable from the requested one. isSuperclassWithin checks whether a class lies within a given
 * number of steps up the chain.
 */
package com.igexin.push.util;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;
import java.util.Objects;

public final class ReflectUtils {

    public static final int LIMIT = 5;

    /**
     * Searches cls's own declared methods first, then each superclass in turn, so a subclass
     * method hides an inherited one. A null name throws NullPointerException. A class with no
     * superclass is still searched before NoSuchMethodException is thrown. The match is made
     * accessible so that private methods can be invoked.
     */
    private static Method findMethod(Class<?> cls, String methodName, Class<?>... paramTypes) throws NoSuchMethodException {
        Method method;
        while (true) {
            Method[] methods = cls.getDeclaredMethods();
            Objects.requireNonNull(methodName, StringDecoder.decode("").intern());

            Method target = null;
            for (Method m : methods) {
                if (m.getName().equals(methodName) && parametersMatch(m.getParameterTypes(), paramTypes)) {
                    target = m;
                    break;
                }
            }

            method = target;
            if (method != null) {
                break;
            }

            if (cls.getSuperclass() == null) {
                throw new NoSuchMethodException();
            }

            cls = cls.getSuperclass();
        }

        method.setAccessible(true);
        return method;
    }

    private static Method findMethodIn(Method[] methods, String name, Class<?>[] paramTypes) {
        Objects.requireNonNull(name, StringDecoder.decode("").intern());

        for (Method method : methods) {
            if (method.getName().equals(name) && parametersMatch(method.getParameterTypes(), paramTypes)) {
                return method;
            }
        }

        return null;
    }

    /**
     * The start class counts as step one. With C extends B extends A, depth 2 checks C and B, then
     * stops, so A gives false; depth 3 reaches A. A depth of zero or below, or a null class, gives
     * false.
     */
    private static boolean isSuperclassWithin(Class cls, Class superCls, int maxDepth) {
        for (; cls != null && superCls != null && maxDepth > 0; cls = cls.getSuperclass()) {
            if (cls == superCls) {
                return true;
            }

            if (cls.getSuperclass() == null) {
                return false;
            }

            maxDepth--;
        }

        return false;
    }

    /**
     * A null array and an empty array are treated alike. Otherwise the lengths must be equal and
     * each position must pass the assignability test.
     */
    private static boolean parametersMatch(Class<?>[] source, Class<?>[] target) {
        if (source == null) {
            return target == null || target.length == 0;
        }

        if (target == null) {
            return source.length == 0;
        }

        if (source.length != target.length) {
            return false;
        }

        for (int i = 0; i < source.length; i++) {
            if (target[i] != null && !source[i].isAssignableFrom(target[i])) {
                return false;
            }
        }

        return true;
    }

}
