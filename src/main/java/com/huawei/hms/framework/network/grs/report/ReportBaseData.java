/*
 * A report data record that extends the HiAnalytics base data and, in its constructor, puts two
 * fixed decoded key-value pairs so each new instance starts with the same base fields.
 */
package com.huawei.hms.framework.network.grs.report;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;

public class ReportBaseData extends HianalyticsBaseData {
    /**
     * class name
     */
    public static final String TAG = HianalyticsBaseData.class.getSimpleName();

    public ReportBaseData() {
        put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
    }

}
