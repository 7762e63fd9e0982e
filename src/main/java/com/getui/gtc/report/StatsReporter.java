/*
 * Keeps a growing list of stats records in the shared LocalStore and sends the whole list as event
 * type 301 once the interval has passed. Each run refreshes its flag and interval from the server,
 * prunes an old or long list, appends one record of time, cid, appId and time-zone offset, then
 * sends and stores lastReportTime.
 */
package com.getui.gtc.report;

import android.text.TextUtils;

import apkmanager.stringen.v1.H9dee1a04;

import com.getui.gtc.cache.LocalStore;
import com.getui.gtc.cache.SdkSettings;
import com.getui.gtc.config.DimConfigLoader;
import com.getui.gtc.constants.DeviceIdStore;
import com.getui.gtc.log.GtcLogger;
import com.getui.gtc.network.EventReporter;
import com.getui.gtc.request.RequestHelper;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class StatsReporter implements Task {
    private String report;
    private boolean enabled = true;
    /**
     * 10,000 ms, that is 10 seconds, until the server supplies seconds that are multiplied by
     * 1000.
     */
    private long intervalMillis = 10000L;

    @Override
    public final void run() {
        String intervalKey = H9dee1a04._se_v1("").intern();
        String enabledKey = H9dee1a04._se_v1("").intern();
        Map<String, String> results = RequestHelper.requestServer(null);
        if (results != null && results.size() > 0) {
            try {
                if (results.containsKey(enabledKey)) {
                    enabled = Boolean.parseBoolean(results.get(enabledKey));
                }
            } catch (Exception e) {
                GtcLogger.warn(e);
            }
            try {
                if (results.containsKey(intervalKey)) {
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
        String records = SdkSettings.DataManager.getInstance().localStore.records;
        String recordSep = H9dee1a04._se_v1("").intern();
        String pattern = H9dee1a04._se_v1("").intern();
        if (!TextUtils.isEmpty(records)) {
            // 7天是否过期
            long expired2 = 604800000L;
            try {
                // split takes a regular expression; the first record is the oldest, since new ones
                // go at the end.
                String start = records.split(recordSep)[0];
                String delimiters = H9dee1a04._se_v1("").intern();
                String day = start.split(delimiters)[0];
                // Example: a first record 8 days old is about 691,200,000 ms, over the 604,800,000
                // limit; 301 records also trigger the reset. A parse failure only logs.
                if (System.currentTimeMillis() - new SimpleDateFormat(pattern, Locale.CHINA).parse(day).getTime() > expired2
                    || records.split(recordSep).length > 300) {
                    SdkSettings.DataManager.getInstance().localStore.save("");
                    GtcLogger.debug(H9dee1a04._se_v1("").intern());
                }
            } catch (Exception e) {
                String tag = H9dee1a04._se_v1("").intern();
                GtcLogger.warn(tag + e.toString());
            }
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        String t = TaskScheduler.sanitize(format.format(new Date()));
        String sep = H9dee1a04._se_v1("").intern();
        String cid = TaskScheduler.sanitize(DeviceIdStore.cid);
        String idfa = TaskScheduler.sanitize(DeviceIdStore.appId);
        String offsetPrefix = H9dee1a04._se_v1("").intern();
        DimConfigLoader.InstanceHolder.getInstance();
        Calendar c = Calendar.getInstance();
        // 毫秒偏移
        double a = c.get(Calendar.ZONE_OFFSET);
        double b = c.get(Calendar.DST_OFFSET);
        // 小时偏移
        a = (a + b) / 3.6E06;
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);
        String report = t + sep + cid + sep +
            idfa + offsetPrefix +
            TaskScheduler.sanitize(nf.format(a));
        LocalStore localStore = SdkSettings.DataManager.getInstance().localStore;
        if (!TextUtils.isEmpty(report)) {
            report = (TextUtils.isEmpty(localStore.records)
                          ? report
                          : localStore.records + recordSep
                                         + report);
            // The records field changes only on a successful write; otherwise this record is lost.
            if (localStore.update(7, report)) {
                localStore.records = (report);
            }
        }
        // The whole stored list is sent, not only the new record.
        this.report = SdkSettings.DataManager.getInstance().localStore.records;
        try {
            long now = System.currentTimeMillis();
            long last_stat_time = SdkSettings.DataManager.getInstance().localStore.lastReportTime;
            if (now - last_stat_time < intervalMillis) {
                return;
            }
            EventReporter.reportEvent(this.report, 301);
            LocalStore common_localStore = SdkSettings.DataManager.getInstance().localStore;
            if (common_localStore.update(6, now)) {
                common_localStore.lastReportTime = (now);
            }
            // Reached only after a send; if reportEvent throws, the list is kept for the next run.
            SdkSettings.DataManager.getInstance().localStore.save("");
        } catch (Exception e) {
            String tag = H9dee1a04._se_v1("").intern();
            GtcLogger.error(tag + e.toString());
        }
    }
}
