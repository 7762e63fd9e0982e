/*
 * Calls a no-argument method with a fixed name on a freshly built instance of a class found by
 * name, even when the constructor and method are private, and returns the result. Each of the
 * three methods loads the class and makes all declared constructors accessible. It then
 * instantiates the class with the first constructor, looks up the method by a name from
 * StringDecoder and invokes it. Any Throwable, including a missing class, is logged at debug
 * level, and the default value, null or 0, is returned.
 */
package com.getui.gtc.storage;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.log.GtcLogger;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 反射类方法
 */
public final class ReflectInvoker {

    /**
     * 反射获取私有方法
     * 返回类型为 String
     *
     * @param className 反射类完整限定名
     */
    @SuppressWarnings("ConstantConditions")
    public static String invokeStringMethod(String className) {
        String value = null;
        try {
            Class<?> invokeClass = Class.forName(className);
            // newInstance is called with no arguments, so the first declared constructor must take
            // none; the order of getDeclaredConstructors is unspecified, and a mismatch throws
            // into the catch.
            Constructor<?>[] constructors = invokeClass.getDeclaredConstructors();
            AccessibleObject.setAccessible(constructors, true);
            Constructor<?> construc = constructors[0];
            // getDeclaredMethod finds only a parameterless method declared on this class itself,
            // not one that is inherited.
            Method method = invokeClass.getDeclaredMethod(StringDecoder._se_v1("").intern());
            method.setAccessible(true);
            value = (String) method.invoke(construc.newInstance());
        } catch (Throwable e) {
            GtcLogger.fileDebug(StringDecoder._se_v1("").intern() + e.toString());
        }
        return value;
    }


    /**
     * 反射获取私有方法
     * 返回类型为 int
     *
     * @param className 反射类完整限定名
     */
    public static int invokeIntMethod(String className) {
        int value = 0;
        try {
            Class<?> invokeClass = Class.forName(className);
            Constructor<?>[] constructors = invokeClass.getDeclaredConstructors();
            AccessibleObject.setAccessible(constructors, true);
            Constructor<?> construc = constructors[0];
            Method method = invokeClass.getDeclaredMethod(StringDecoder._se_v1("").intern());
            method.setAccessible(true);
            // The result is cast to Integer and unboxed; a null result throws NullPointerException
            // and a non-Integer result throws ClassCastException, and either one ends in the catch
            // with 0.
            value = (Integer) method.invoke(construc.newInstance());
        } catch (Throwable e) {
            GtcLogger.fileDebug(StringDecoder._se_v1("").intern() + e.toString());
        }
        return value;
    }


    /**
     * 反射获取私有方法
     * 返回类型为 String
     *
     * @param className 反射类完整限定名
     */
    @SuppressWarnings("ConstantConditions")
    public static String invokeStringMethodAlt(String className) {
        String value = null;
        try {
            Class<?> invokeClass = Class.forName(className);
            Constructor<?>[] constructors = invokeClass.getDeclaredConstructors();
            AccessibleObject.setAccessible(constructors, true);
            Constructor<?> construc = constructors[0];
            Method method = invokeClass.getDeclaredMethod(StringDecoder._se_v1("").intern());
            method.setAccessible(true);
            // A result that is not a String throws ClassCastException, which the catch turns into
            // null.
            value = (String) method.invoke(construc.newInstance());
        } catch (Throwable e) {
            GtcLogger.fileDebug(StringDecoder._se_v1("").intern() + e.toString());
        }
        return value;
    }
}
