/*
 * Gathers facts about the app and device: the manifest service that extends a given class, the
 * launcher activity, and whether the device is a target device judged by its brand and two shell
 * command outputs. updateCounter also stores a counter and passes it to a content provider on two
 * brands. Two results are cached in static fields, this package's service list and the
 * target-device answer, and both last for the life of the process. updateCounter reads
 * CoreConfig.appContext, deviceBrand and packageName, so those must be set first.
 */
package com.igexin.push.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.user.LogServiceClient;
import com.igexin.push.core.CoreConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public final class SystemInfoHelper {

    private static final String TAG = "";

    private static final String SUB_TAG = "";

    /**
     * Null until isTargetDevice finishes once; volatile so other threads see the stored answer. A
     * check that throws is not cached.
     */
    private static volatile Boolean targetDevice;

    /**
     * Service list of this app's package, loaded on the first findServiceComponent call with the
     * Context passed then, and reused afterwards.
     */
    private static PackageInfo packageInfo;

    /**
     * 从应用的 Manifest 中取得继承自指定类的 Service 信息
     *
     * @param context  上下文
     * @param identity 标识
     * @return 找到时返回 Service 信息与类，否则两者均为 null
     */
    public static Pair<ServiceInfo, Class> findServiceComponent(Context context, Class identity) {
        try {
            if (packageInfo == null) {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            }

            ServiceInfo[] services = packageInfo.services;
            if (services != null && services.length > 0) {
                for (ServiceInfo service : services) {
                    try {
                        Class<?> compent = Class.forName(service.name);
                        // The identity class itself is skipped, so only proper subclasses can
                        // match.
                        if (compent == identity) {
                            continue;
                        }

                        // 查找其父类是否是标识类
                        boolean isFound = false;
                        Class<?> f = compent;
                        // Example: the loop tests the service class, then moves up at most five
                        // times but stops when limit reaches zero before testing, so it checks the
                        // class and its first four superclasses; an identity five levels up is not
                        // found.
                        int limit = 5;
                        while (f != null && limit > 0) {
                            if (f == identity) {
                                isFound = true;
                                break;
                            }

                            if (f.getSuperclass() != null) {
                                f = f.getSuperclass();
                                limit -= 1;
                            } else {
                                break;
                            }
                        }

                        if (isFound) {
                            // Returns the first declared service that matches; services whose
                            // classes fail to load are skipped by the inner catch.
                            return Pair.create(service, (Class) compent);
                        }

                    } catch (Throwable e) {
                        // ignore
                    }
                }
            }
        } catch (Throwable e) {
            LogServiceClient.getInstance().info(StringDecoder.decode("").intern() + e.toString());
        }
        // A pair of two nulls, never a null pair, so callers test its fields.
        return Pair.create(null, null);
    }

    /**
     * 获取应用的启动 Launcher Activity 的完整类名
     *
     * @param context 上下文
     * @return Launcher Activity 的完整类名
     */
    private static String getLauncherActivityName(Context context) {
        String entry = "";

        try {
            // setup intent
            String pkgName = context.getPackageName();
            // If there is no launch intent or no activity resolves, entry stays the empty string.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(pkgName);

            // find activity
            List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(launchIntent, 0);
            if (activities != null && activities.size() > 0) {
                // The first resolved activity is taken when several match.
                entry = activities.get(0).activityInfo.name;
            }
        } catch (Throwable e) {
            // ignore
        }

        return entry;
    }

    /**
     * 执行命令并返回输出的第一行
     */
    private static String execShellCommand(String command) {
        BufferedReader input = null;

        try {
            // The command is a decoded prefix followed by the argument, run by Runtime.exec, which
            // splits it on whitespace without a shell.
            Process p = Runtime.getRuntime().exec(StringDecoder.decode("").intern() + command);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);

            // Only the first line of standard output is read; empty output gives null, as does any
            // failure.
            return input.readLine();
        } catch (Exception e) {
            // ignore
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        return null;
    }

    /**
     * 判断当前设备是否为目标设备，结果会被缓存
     */
    public static boolean isTargetDevice() {
        try {
            if (targetDevice != null) {
                return targetDevice;
            }

            String first = execShellCommand(StringDecoder.decode("").intern());
            String second = execShellCommand(StringDecoder.decode("").intern());
            // True when the brand equals a decoded name ignoring case, or either command printed a
            // non-empty first line.
            targetDevice = StringDecoder.decode("").intern().equalsIgnoreCase(CoreConfig.deviceBrand)
                    || !TextUtils.isEmpty(first) || !TextUtils.isEmpty(second);

            return targetDevice;
        } catch (Throwable e) {
            // An error returns false without caching, so the next call tries again.
            return false;
        }
    }

    /**
     * 同步计数
     */
    public static synchronized boolean updateCounter(int user, boolean force) {
        // synchronized on the class keeps the read, add and write of the saved count from
        // interleaving between callers in this process.
        try {
            if (CoreConfig.appContext == null) {
                return false;
            }

            String current = CoreConfig.deviceBrand;
            // Only two brands, compared ignoring case, go on; any other brand saves nothing and
            // returns false.
            if (StringDecoder.decode("").intern().equalsIgnoreCase(current) ||
                    StringDecoder.decode("").intern().equalsIgnoreCase(current)) {

                // 读取已保存计数
                int cn = (Integer) PreferenceStore.get(CoreConfig.appContext, StringDecoder.decode("").intern(), 0);

                // 计算目标计数
                int expected = force ? user : cn + user;

                // 保存计数
                PreferenceStore.put(CoreConfig.appContext, StringDecoder.decode("").intern(), expected);

                // 配置调用参数
                Bundle extras = new Bundle();
                extras.putString(StringDecoder.decode("").intern(), CoreConfig.packageName);
                extras.putString(StringDecoder.decode("").intern(), getLauncherActivityName(CoreConfig.appContext));
                extras.putInt(StringDecoder.decode("").intern(), expected);

                // 调用内容提供者接口
                String authority = StringDecoder.decode("").intern();
                String method = StringDecoder.decode("").intern();
                // The bundle carries the package name, the launcher activity name, possibly empty,
                // and the new count; true follows once call returns, whatever it returned.
                CoreConfig.appContext.getContentResolver().call(Uri.parse(authority), method, null, extras);

                return true;
            }
        } catch (Throwable e) {
            // ignore
        }

        return false;
    }

    /**
     * 判断前 5 个输入字符串中是否有任意一个为空
     *
     * @param strs 输入字符串
     * @return true: 有字符串为空; false: 字符串均不为空
     */
    public static boolean anyEmpty(String... strs) {
        // Reads exactly five entries: fewer than five arguments throws
        // ArrayIndexOutOfBoundsException, and arguments past the fifth are ignored.
        // TextUtils.isEmpty counts null as empty.
        for (int j = 0; j < 5; j++) {
            String str = strs[j];
            if (TextUtils.isEmpty(str)) {
                return true;
            }
        }

        return false;
    }

}
