/*
 * Decides whether a millisecond expiry timestamp has passed by comparing it with the current
 * system time, optionally shifted by an offset. A null expiry always counts as expired, and each
 * outcome is logged at verbose level.
 */
package com.huawei.hms.framework.network.grs.util;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

/**
 * @Description: 过期判断
 */

public class ExpireUtils {

    private static final String logTag = "";
    /**
     * 判断当前时间是否超过过期时间即已经过期
     *
     * @param expire
     * @return true:已过期   false:未过期
     */
    public static boolean isExpired(Long expire) {
        if(expire == null) {
            Logger.v(logTag, StringDecoder.decode("").intern());
            return true;
        }
        try {
            long current = System.currentTimeMillis();
            // Only a strictly negative gap counts as expired, so expire=1000 at current=1000 gives
            // false.
            if ((expire - current) < 0) {
                Logger.v(logTag, StringDecoder.decode("").intern());
                return true;
            }
            Logger.v(logTag, StringDecoder.decode("").intern());
            return false;
        } catch (NumberFormatException e) {
            Logger.v(logTag, StringDecoder.decode("").intern());
            return true;
        }
    }

    /**
     * 判断当前系统时间加上偏移量timeOffset是否超过过期时间即已经过期
     *
     * @param expire     the expire time
     * @param timeOffset System time plus this offset deviation
     * @return true:已过期   false:未过期
     */
    public static boolean isExpiredWithOffset(Long expire, long timeOffset) {
        if(expire == null) {
            Logger.v(logTag, StringDecoder.decode("").intern());
            return true;
        }
        try {
            long current = System.currentTimeMillis();
            // A positive offset moves expiry earlier: expire=5000, current=4000, offset=2000 gives
            // 5000-6000 < 0, so true. This branch returns without logging.
            if ((expire - (current + timeOffset)) < 0) {
                return true;
            }
            Logger.v(logTag, StringDecoder.decode("").intern());
            return false;
        } catch (NumberFormatException e) {
            Logger.v(logTag, StringDecoder.decode("").intern());
            return true;
        }
    }
}
