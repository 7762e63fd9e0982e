/*
 * Builds a device-information report and sends it as event type 302, at most once per interval.
 * run() first refreshes the enabled flag and interval from a RequestHelper.requestServer reply. It
 * then joins a time stamp, the DeviceIdStore ids, the package name and version with the values
 * from collectDeviceInfo, passing each through TaskScheduler.sanitize. The send time is kept in
 * the shared LocalStore as lastDeviceInfoTime, so later runs wait out the interval.
 */
package com.getui.gtc.report;

import android.content.Context;
import android.content.pm.PackageInfo;

import apkmanager.stringen.v1.H9dee1a04;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.cache.LocalStore;
import com.getui.gtc.cache.SdkSettings;
import com.getui.gtc.constants.DeviceIdStore;
import com.getui.gtc.log.GtcLogger;
import com.getui.gtc.network.EventReporter;
import com.getui.gtc.request.RequestHelper;
import com.igexin.sdk.PushManager;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class DeviceInfoReporter implements Task {
    private String report;
    /**
     * Keeps the last parsed server value between runs, so once a reply turns it off, runs return
     * early until a later reply turns it back on.
     */
    private boolean enabled = true;
    /**
     * In milliseconds; the default 43,200,000 ms is 12 hours.
     */
    private long intervalMillis = 43200000L;

    /**
     * Each lookup sits in its own try block, so a missing class, a missing method or a failing
     * call drops only that value and its separator. A value that comes back null appends the text
     * "null".
     */
    private static String collectDeviceInfo() {
        String valueMethodName = H9dee1a04._se_v1("").intern();
        String instanceMethodName = H9dee1a04._se_v1("").intern();
        StringBuilder deviceInfo = new StringBuilder();
        deviceInfo.append(H9dee1a04._se_v1("").intern());
        String sep = H9dee1a04._se_v1("").intern();
        deviceInfo.append(sep);
        try {
            int cmdOpenDevice = PushManager.classLoadMarker;
            // getDeclaredMethod also finds private methods and setAccessible lets them run;
            // invoke(null) works only because the accessor is static. Only this block passes the
            // application Context and puts its own prefix before the value.
            Method instanceMethod = PushManager.class.getDeclaredMethod(instanceMethodName);
            instanceMethod.setAccessible(true);
            Object pushManager_instance = instanceMethod.invoke(null);

            Method valueMethod = PushManager.class.getDeclaredMethod(valueMethodName, Context.class);
            valueMethod.setAccessible(true);
            String value = (String) valueMethod.invoke(pushManager_instance, GtcProvider.context());
            deviceInfo.append(H9dee1a04._se_v1("").intern() + value);
            deviceInfo.append(sep);
        } catch (Throwable ignored) {
        }
        try {
            String className = H9dee1a04._se_v1("").intern();
            // Class.forName throws when the class is absent, so the output has one field fewer
            // rather than an empty slot.
            Class<?> clientClass = Class.forName(className);
            Method instanceMethod = clientClass.getDeclaredMethod(instanceMethodName);
            instanceMethod.setAccessible(true);
            Object instance = instanceMethod.invoke(null);
            // This block reads its value through a method name of its own, not the shared one.
            Method valueMethod = clientClass.getDeclaredMethod(H9dee1a04._se_v1("").intern());
            valueMethod.setAccessible(true);
            String value = (String) valueMethod.invoke(instance);
            deviceInfo.append(value);
            deviceInfo.append(sep);
        } catch (Throwable ignored) {
        }
        try {
            String className = H9dee1a04._se_v1("").intern();
            Class<?> clientClass = Class.forName(className);
            Method instanceMethod = clientClass.getDeclaredMethod(instanceMethodName);
            instanceMethod.setAccessible(true);
            Object instance = instanceMethod.invoke(null);
            Method valueMethod = clientClass.getDeclaredMethod(valueMethodName);
            valueMethod.setAccessible(true);
            String value = (String) valueMethod.invoke(instance);
            deviceInfo.append(value);
            deviceInfo.append(sep);
        } catch (Throwable ignored) {
        }
        try {
            String className = H9dee1a04._se_v1("").intern();
            Class<?> clientClass = Class.forName(className);
            Method instanceMethod = clientClass.getDeclaredMethod(instanceMethodName);
            instanceMethod.setAccessible(true);
            Object instance = instanceMethod.invoke(null);

            Method valueMethod = clientClass.getDeclaredMethod(valueMethodName);
            valueMethod.setAccessible(true);
            String value = (String) valueMethod.invoke(instance);
            deviceInfo.append(value);
            deviceInfo.append(sep);
        } catch (Throwable ignored) {
        }
        try {
            String className = H9dee1a04._se_v1("").intern();
            Class<?> clientClass = Class.forName(className);
            Method instanceMethod = clientClass.getDeclaredMethod(instanceMethodName);
            instanceMethod.setAccessible(true);
            Object instance = instanceMethod.invoke(null);
            Method valueMethod = clientClass.getDeclaredMethod(valueMethodName);
            valueMethod.setAccessible(true);
            String value = (String) valueMethod.invoke(instance);
            deviceInfo.append(value);
            deviceInfo.append(sep);
        } catch (Throwable ignored) {
        }
        try {
            String className = H9dee1a04._se_v1("").intern();
            Class<?> clientClass = Class.forName(className);
            Method instanceMethod = clientClass.getDeclaredMethod(instanceMethodName);
            instanceMethod.setAccessible(true);
            Object instance = instanceMethod.invoke(null);
            Method valueMethod = clientClass.getDeclaredMethod(valueMethodName);
            valueMethod.setAccessible(true);
            String value = (String) valueMethod.invoke(instance);
            deviceInfo.append(value);
            deviceInfo.append(sep);
        } catch (Throwable ignored) {
        }
        try {
            // static getter, no instance lookup
            String className = H9dee1a04._se_v1("").intern();
            Method valueMethod = Class.forName(className).getDeclaredMethod(valueMethodName);
            valueMethod.setAccessible(true);
            String value = (String) valueMethod.invoke(null);
            deviceInfo.append(value);
            deviceInfo.append(sep);

        } catch (Throwable ignored) {

        }
        String result = deviceInfo.toString();
        // Drops one character when the text ends with the separator, which removes the separator
        // after the last value when that separator is one character long.
        if (result.endsWith(sep)) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    @Override
    public final void run() {
        String intervalKey = H9dee1a04._se_v1("").intern();
        String enabledKey = H9dee1a04._se_v1("").intern();
        Map<String, String> results = RequestHelper.requestServer(null);
        if (results != null && results.size() > 0) {
            try {
                if (results.containsKey(enabledKey)) {
                    // parseBoolean never throws; any value other than "true", in any case, turns
                    // reporting off.
                    enabled = Boolean.parseBoolean(results.get(enabledKey));
                }
            } catch (Exception e) {
                GtcLogger.warn(e);
            }
            try {
                if (results.containsKey(intervalKey)) {
                    // The server gives seconds: "3600" becomes 3,600,000 ms. A value that is not a
                    // whole number is logged and the old interval stays.
                    intervalMillis = Long.parseLong(results.get(intervalKey)) * 1000L;
                }
            } catch (Exception e) {
                GtcLogger.warn(e);
            }
        }
        if (!enabled) {
            GtcLogger.warn(H9dee1a04._se_v1("").intern());
            return;
        }
        Locale locale = Locale.CHINA;
        String pattern = H9dee1a04._se_v1("").intern();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
        String packageName = GtcProvider.context().getPackageName();
        String appVersionName = "";
        String appVersionCode = "";
        // A failed package lookup is logged and leaves both version fields empty, so the report is
        // still built.
        try {
            PackageInfo pinfo = GtcProvider.context().getPackageManager().getPackageInfo(packageName, 0);
            appVersionName = pinfo.versionName;
            appVersionCode = String.valueOf(pinfo.versionCode);
        } catch (Throwable e) {
            GtcLogger.warn(e);
        }
        String t = TaskScheduler.sanitize(sdf.format(new Date()));
        String sep = H9dee1a04._se_v1("").intern();
        // Fixed field order: time, cid, appId, package, version name, version code, then a
        // different marker before the device info.
        this.report = t + sep + TaskScheduler.sanitize(DeviceIdStore.cid) + sep +
                TaskScheduler.sanitize(DeviceIdStore.appId) + sep +
                TaskScheduler.sanitize(GtcProvider.context().getPackageName()) + sep +
                TaskScheduler.sanitize(appVersionName) + sep +
                TaskScheduler.sanitize(appVersionCode) +
                H9dee1a04._se_v1("").intern() +
                TaskScheduler.sanitize(collectDeviceInfo());
        try {
            long now = System.currentTimeMillis();
            long last_devieinfo_time = SdkSettings.DataManager.getInstance().localStore.lastDeviceInfoTime;
            // Example: with the 12-hour default and a last send 11 hours ago, 39,600,000 is under
            // 43,200,000, so nothing is sent though the report was built.
            if (now - last_devieinfo_time < intervalMillis) {
                return;
            }
            EventReporter.reportEvent(this.report, 302);
            LocalStore localStore = SdkSettings.DataManager.getInstance().localStore;
            // The in-memory time moves only when the store write succeeds, so a failed write lets
            // the next run send again.
            if (localStore.update(15, now)) {
                localStore.lastDeviceInfoTime = (now);
            }
        } catch (Exception e) {
            String tag = H9dee1a04._se_v1("").intern();
            GtcLogger.error(tag + e.toString());
        }
    }
}
