/*
 * Computes how long the push core waits before its next connect attempt, in milliseconds. The
 * shared CoreConfig.reconnectInterval grows and is returned only when all five checks pass: the
 * network is available, the screen is on, CoreConfig.online is set, isInQuietHours is false for
 * the current time and isExpired is true. In any other case now() returns 1200000 and leaves the
 * interval as it is. It also refreshes CoreConfig.networkAvailable on every call.
 */
package com.igexin.push.c;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogUtil;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.task2.DelayProvider;
import com.igexin.push.util.SdkEnvironmentChecker;

public final class BackOffDelayProvider implements DelayProvider {
    public static final String a = "";

    @Override
    public final long now() {
        boolean restricted = SdkEnvironmentChecker.isInQuietHours(System.currentTimeMillis());
        boolean allowed = SdkEnvironmentChecker.isExpired();
        // Refreshed before the test below, so the decision uses the current network state.
        CoreConfig.networkAvailable = SdkEnvironmentChecker.isNetworkAvailable();
        boolean m = CoreConfig.screenOn;
        boolean p = CoreConfig.online;
        boolean k = CoreConfig.networkAvailable;
        LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(CoreConfig.screenOn)
                .append(StringDecoder._se_v1("").intern()).append(CoreConfig.online)
                .append(StringDecoder._se_v1("").intern()).append(restricted)
                .append(StringDecoder._se_v1("").intern()).append(allowed)
                .append(StringDecoder._se_v1("").intern()).append(CoreConfig.networkAvailable).toString());

        if (CoreConfig.networkAvailable && CoreConfig.screenOn && CoreConfig.online && !restricted && allowed) {
            // Grow the delay step by step, capped at 20 minutes.
            long previous = CoreConfig.reconnectInterval;
            // The step depends on the previous value: 0 or less restarts at 1, then +150 up to
            // 300, +500 up to 10000, +1500 up to 30000 and +120000 beyond. For example 1 goes to
            // 151, then 301, then 801, and 30001 becomes 150001.
            CoreConfig.reconnectInterval = previous <= 0L ? 1L : previous + (previous <= 300L ? 150L : previous <= 10000L ? 500L : previous <= 30000L ? 1500L : 120000L);
            if (CoreConfig.reconnectInterval > 1200000L) {
                CoreConfig.reconnectInterval = 1200000L;
            }
            long sleepTime = CoreConfig.reconnectInterval;
            String sleepText = String.valueOf(sleepTime);
            LogUtil.log(StringDecoder._se_v1("").intern().concat(sleepText));

            return sleepTime;
        }
        Object[] args = new Object[0];
        LogUtil.log(StringDecoder._se_v1("").intern(), args);
        // Returns the cap directly without touching reconnectInterval, so growth later resumes
        // from the stored value.
        return 1200000L;
    }
}
