/*
 * Starts the crash reporter once per process. a(Context) or a(Context, BuglyStrategy) looks up
 * AppInfo for the app id and the main-process flag, then the four-argument a sets up the shared
 * stores and runs the init of each registered module that is switched on. Modules must be added
 * with a(ReporterModule) before start, because start walks the list b only once. The strategy's
 * values, cut to 100 characters, are copied into AppInfo and the module data store before any
 * module starts.
 */
package com.tencent.bugly;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.H9dee1a04;

import com.tencent.bugly.crashreport.biz.LaunchRecord;
import com.tencent.bugly.crashreport.common.strategy.StrategyManager;
import com.tencent.bugly.proguard.ModuleSwitches;
import com.tencent.bugly.proguard.ModuleDataStore;
import com.tencent.bugly.proguard.UploadManager;
import com.tencent.bugly.proguard.CrashReportLog;
import com.tencent.bugly.proguard.LogStore;
import com.tencent.bugly.proguard.ContextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CrashReporter {
    /**
     * Registered modules in registration order. This same list object is handed to ModuleDataStore
     * and StrategyManager, which keep references to it.
     */
    public static List<ReporterModule> b = new ArrayList<>();
    /**
     * Set during start, and read by the strategy step to store or load the channel.
     */
    private static ModuleDataStore d;
    /**
     * Set once the four-argument start passes its null checks. Every later start call only logs
     * and returns.
     */
    private static boolean e = false;
    /**
     * Cleared when the blocked check matches, on either start path. Nothing in this class sets it
     * back.
     */
    public static boolean enabled = true;
    /**
     * Turned on only in the main process. It decides whether the channel step prints its stack
     * trace.
     */
    public static boolean debug = false;

    /**
     * Starts with no strategy, so every strategy step is skipped and the report delay is 0.
     */
    public synchronized static void a(Context context) {
        a(context, null);
    }

    /*
     * 初始化：同一个进程只需调用一次
     * @param context 当前进程任意的Context
     */
    public synchronized static void a(Context context, BuglyStrategy strategy) {
        // Guards against a second start. The four-argument start checks the same flag again.
        if (e) {
            CrashReportLog.e(H9dee1a04._se_v1("").intern());
            return;
        }

        if (context == null) {
            Log.w(CrashReportLog.b, H9dee1a04._se_v1("").intern());
            return;
        }

        // AppInfo.a caches its first instance, so the context passed here is the one AppInfo keeps
        // afterwards.
        com.tencent.bugly.crashreport.common.info.AppInfo appInfo = com.tencent.bugly.crashreport.common.info.AppInfo.a(context);
        if (a(appInfo)) {
            enabled = false;
            return;
        }
        // The id is whatever AppInfo.c last stored. A null id stops start here without setting e.
        String appId = appInfo.e();
        if (appId == null) {
            Log.e(CrashReportLog.b, H9dee1a04._se_v1("").intern());
            return;
        }
        // ba separates the main process from the others, based on AppInfo's process-name match.
        a(context, appId, appInfo.ba, strategy);

    }

    public synchronized static void a(Context context, String appId, boolean isMainProcess,
                                      BuglyStrategy strategy) {
        if (e) {
            CrashReportLog.e(H9dee1a04._se_v1("").intern());
            return;
        }

        if (context == null) {
            Log.w(CrashReportLog.b, H9dee1a04._se_v1("").intern());
            return;
        }

        if (appId == null) {
            Log.e(CrashReportLog.b, H9dee1a04._se_v1("").intern());
            return;
        }

        // Set before any setup step, so a start that is later blocked still counts as the one
        // start.
        e = true;

        // Only the main process sets CrashReportLog.c, which lets CrashReportLog.d and
        // b(Throwable) produce output.
        if (isMainProcess) {
            debug = true;
            CrashReportLog.c = true;
            CrashReportLog.e(H9dee1a04._se_v1("").intern());
            CrashReportLog.b(H9dee1a04._se_v1("").intern());
            CrashReportLog.e(H9dee1a04._se_v1("").intern());
            CrashReportLog.e(H9dee1a04._se_v1("").intern());
            CrashReportLog.e(H9dee1a04._se_v1("").intern());
            CrashReportLog.e(H9dee1a04._se_v1("").intern());
            CrashReportLog.b(H9dee1a04._se_v1("").intern());
            CrashReportLog.d(H9dee1a04._se_v1("").intern());
        }

        CrashReportLog.c(H9dee1a04._se_v1("").intern());
        CrashReportLog.d(H9dee1a04._se_v1("").intern());
        CrashReportLog.c(H9dee1a04._se_v1("").intern(),
                H9dee1a04._se_v1("").intern());


        Context appContext = ContextUtils.a(context);
        com.tencent.bugly.crashreport.common.info.AppInfo appInfo = com.tencent.bugly.crashreport.common.info.AppInfo.a(appContext);

        // Loads the version from the package manager first, so that a strategy version applied
        // later overwrites it.
        appInfo.E();


        LogStore.a(appContext);

        // d must exist before the strategy step at the end, which writes the channel through it.
        d = ModuleDataStore.a(appContext, b);
        UploadManager.a(appContext);
        StrategyManager strategyManager = StrategyManager.a(appContext, b);
        ModuleSwitches mf = ModuleSwitches.a(appContext);

        // Checked again after setup. e stays true here, so a block is final for the process.
        if (a(appInfo)) {
            enabled = false;
            return;
        }
        appInfo.c(appId);

        CrashReportLog.c(H9dee1a04._se_v1("").intern(),
                appId);
        a(strategy, appInfo);
        // A module switched off in ModuleSwitches is skipped. A module whose init throws is logged
        // or printed, and the remaining modules still start.
        for (int i = 0; i < b.size(); ++i) {
            try {
                if (!mf.a(b.get(i).id)) {
                    continue;
                }
                b.get(i).init(appContext, isMainProcess, strategy);
            } catch (Throwable e) {
                // CrashReportLog.b(Throwable) returns false while debug output is off, and in that
                // case the stack trace goes to standard error instead.
                if (!CrashReportLog.b(e)) {

                    e.printStackTrace();
                }
            }
        }
        LaunchRecord.b(appContext, strategy);
        // A null strategy gives a delay of 0, which StrategyManager turns into a due time of now.
        strategyManager.a(strategy != null ? strategy.getAppReportDelay() : 0);
        CrashReportLog.d(H9dee1a04._se_v1("").intern());
    }

    /**
     * Copies the strategy's values into AppInfo. A null strategy leaves everything as it was.
     */
    private static void a(BuglyStrategy strategy, com.tencent.bugly.crashreport.common.info.AppInfo appInfo) {
        if (strategy == null)
            return;
        String value = strategy.getAppVersion();
        if (!TextUtils.isEmpty(value)) {
            // Values over 100 characters are cut and the cut is logged as an error. A
            // 130-character version keeps characters 0 to 99.
            if (value.length() > 100) {
                String subStr = value.substring(0, 100);
                CrashReportLog.e(H9dee1a04._se_v1("").intern(),
                        value, 100, subStr);
                value = subStr;
            }
            appInfo.E = value;
            CrashReportLog.c(H9dee1a04._se_v1("").intern(),
                    strategy.getAppVersion());
        }


        try {
            // With replacement on, a non-empty channel is stored under module 556 and used. With
            // it off, a channel stored by an earlier start is read back if one exists.
            if (strategy.isReplaceOldChannel()) {
                String channel = strategy.getAppChannel();
                if (!TextUtils.isEmpty(channel)) {
                    if (channel.length() > 100) {
                        String revert = channel;
                        channel = channel.substring(0, 100);
                        CrashReportLog.e(H9dee1a04._se_v1("").intern(),
                                revert, 100, channel);
                    }
                    // The last argument false makes this a synchronous commit, so the value is
                    // written before start goes on.
                    d.a(556, H9dee1a04._se_v1("").intern(), channel.getBytes(), null, false);
                    appInfo.I = channel;
                }
            } else {
                Map<String, byte[]> tmpDatas = d.a(556, null, true);
                if (tmpDatas != null) {
                    byte[] channelData = tmpDatas.get(H9dee1a04._se_v1("").intern());
                    if (channelData != null)
                        appInfo.I = new String(channelData);
                }
            }
            CrashReportLog.c(H9dee1a04._se_v1("").intern(),
                    appInfo.I);
        } catch (Exception e) {
            // A failure in the channel step is swallowed, is printed only under debug, and the
            // steps after it still run.
            if (debug) e.printStackTrace();
        }

        String process = strategy.getAppPackageName();
        if (!TextUtils.isEmpty(process)) {
            if (process.length() > 100) {
                String subStr = process.substring(0, 100);
                CrashReportLog.e(H9dee1a04._se_v1("").intern(),
                        process, 100, subStr);
                process = subStr;
            }
            appInfo.g = process;
            CrashReportLog.c(H9dee1a04._se_v1("").intern(),
                    strategy.getAppPackageName());
        }

        String deviceID = strategy.getDeviceID();
        // Unlike version and package name, an empty device id is still applied. Only null is
        // skipped.
        if (deviceID != null) {
            if (deviceID.length() > 100) {
                String subStr = deviceID.substring(0, 100);
                CrashReportLog.e(H9dee1a04._se_v1("").intern(),
                        deviceID, 100, subStr);
                deviceID = subStr;
            }
            appInfo.d(deviceID);
            CrashReportLog.c(H9dee1a04._se_v1("").intern(),
                    deviceID);
        }

        // Both flags are always taken from the strategy. The base BuglyStrategy gives true and
        // false.
        appInfo.j = strategy.isUploadProcess();

        LogStore.c = strategy.isBuglyLogUpload();

    }

    /**
     * Adds a module only if equals finds no match already in b. Call this before start.
     */
    public synchronized static void a(ReporterModule module) {
        if (!b.contains(module)) b.add(module);
    }

    /**
     * 是否被屏蔽
     */
    private static boolean a(com.tencent.bugly.crashreport.common.info.AppInfo info) {
        // A null P never blocks. Otherwise the result depends on whether P contains the marker
        // string.
        if (info.P != null &&
                (info.P.contains(H9dee1a04._se_v1("").intern())))
            return true;
        return false;
    }
}
