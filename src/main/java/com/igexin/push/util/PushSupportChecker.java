/*
 * Asks optional push components whether they are supported, using reflection so that a failed
 * lookup or call yields false instead of an exception. isManufacturePushAvailable first tries a
 * static method on ManufacturePushManager taking a Context, then falls back to constructing the
 * manager and calling a no-argument method on it; isClassSupported runs a similar probe on a class
 * whose name is built around a given part. Neither keeps state between calls.
 */
package com.igexin.push.util;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.assist.control.stp.ManufacturePushManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class PushSupportChecker {

    private static final String TAG = "";

    /**
     * 判断厂商推送是否可用
     *
     * @param context 上下文
     * @return true：支持；false：不支持
     */
    public static boolean isManufacturePushAvailable(Context context) {
        String prefix = StringDecoder.decode("").intern();
        String logTag = StringDecoder.decode("").intern();

        try {
            // 访问 TAG 以触发 ManufacturePushManager 类加载
            String managerTag = ManufacturePushManager.TAG;
            String methodName = StringDecoder.decode("").intern();
            // 反射调用静态方法
            Class<ManufacturePushManager> cls = ManufacturePushManager.class;
            Method method = cls.getDeclaredMethod(methodName, Context.class);
            method.setAccessible(true);

            // A null receiver only works for a static method; for an instance method, a
            // non-boolean return or a null return, invoke or the unboxing cast throws and the
            // instance attempt runs next.
            boolean ret = (boolean) method.invoke(null, context);

            Log.i(logTag, prefix + ret);

            return ret;
        } catch (Exception e) {
            // ignore
        }

        // 静态方法调用失败，改为通过实例调用
        try {
            String managerTag = ManufacturePushManager.TAG;
            // 获取 ManufacturePushManager 实例
            Class<ManufacturePushManager> cls = ManufacturePushManager.class;
            // getConstructor finds only a public constructor taking a Context, while
            // getDeclaredMethod finds the named no-argument method even if private, which
            // setAccessible then opens.
            Constructor<ManufacturePushManager> cons = cls.getConstructor(Context.class);
            ManufacturePushManager manufacturePushManager = cons.newInstance(context);
            String methodName = StringDecoder.decode("").intern();
            Method method = cls.getDeclaredMethod(methodName);
            method.setAccessible(true);

            boolean ret = (boolean) method.invoke(manufacturePushManager);

            Log.i(logTag, prefix + ret);

            return ret;
        } catch (Exception e) {
            // ignore
        }

        // Reached only when both attempts threw.
        return false;
    }

    /**
     * 通过反射判断指定名称的类是否支持
     */
    public static boolean isClassSupported(Context ctx, String className) {
        // The class name is className between a decoded prefix and suffix; the class needs a
        // public Context constructor, a declared field that accepts the Context, and a no-argument
        // method returning boolean, or ret stays false.
        String logTag = StringDecoder.decode("").intern().concat(String.valueOf(className));
        boolean ret = false;

        try {
            String prefix = StringDecoder.decode("").intern();
            String suffix = StringDecoder.decode("").intern();
            Class<?> cls = Class.forName(prefix + className + suffix);

            // 创建实例
            Constructor<?> cons = cls.getConstructor(new Class[] {Context.class});
            Object instance = cons.newInstance(ctx);
            // 为实例字段注入上下文，完成后恢复原访问检查状态
            String fieldName = StringDecoder.decode("").intern();
            Field field = cls.getDeclaredField(fieldName);
            boolean isAccess = field.isAccessible();
            field.setAccessible(true);
            field.set(instance, ctx);
            // Puts the field's accessibility flag back to its earlier value after the write.
            field.setAccessible(isAccess);
            String methodName = StringDecoder.decode("").intern();
            // The method is invoked without setAccessible, so it must be accessible from this
            // class; otherwise invoke throws and ret stays false.
            Method method = cls.getDeclaredMethod(methodName);

            ret = (boolean) method.invoke(instance);

            String messagePrefix = StringDecoder.decode("").intern();
            String messageMiddle = StringDecoder.decode("").intern();
            Log.i(logTag, messagePrefix + className + messageMiddle + ret);
        } catch (Throwable e) {
            // ignore
        }

        return ret;
    }

}
