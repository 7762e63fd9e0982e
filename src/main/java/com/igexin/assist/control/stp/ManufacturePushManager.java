package com.igexin.assist.control.stp;

import android.content.Context;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.assist.control.AbstractPushManager;
import com.igexin.base.log.LogUtil;

import java.lang.reflect.Method;

/**
 * The phone maker's push channel of this phone: its brand, and the maker's push client class when the app carries
 * it. Turning push off and the quiet hours are passed on to that client.
 */
public class ManufacturePushManager extends AbstractPushManager {

    public static final String TAG = ManufacturePushManager.class.getSimpleName();

    private final String brandCode;
    private final Class<?> clientClass;

    public ManufacturePushManager(Context context) {
        brandCode = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        Class<?> cls = null;
        try {
            cls = Class.forName(StringDecoder.decode("").intern());
        } catch (Throwable th) {
            LogUtil.log(TAG + th.toString());
        }
        clientClass = cls;
    }

    @Override
    public boolean isSupport() {
        return clientClass != null;
    }

    @Override
    public String getBrandCode() {
        return brandCode;
    }

    @Override
    public void turnOffPush(Context context) {
        invoke(StringDecoder.decode("").intern(), new Class[]{Context.class}, context);
    }

    @Override
    public void setSilentTime(Context context, int beginHour, int duration) {
        invoke(StringDecoder.decode("").intern(), new Class[]{Context.class, int.class, int.class},
                context, beginHour, duration);
    }

    // calls a static method of the maker's push client
    private void invoke(String name, Class[] types, Object... args) {
        if (clientClass == null) {
            return;
        }
        try {
            Method method = clientClass.getDeclaredMethod(name, types);
            method.setAccessible(true);
            method.invoke(null, args);
        } catch (Throwable th) {
            LogUtil.log(TAG + th.toString());
        }
    }
}
