/*
 * Turns GrsResponse objects into event parameter maps and queues reports of them on the
 * HianalyticsHelper executor. report checks its inputs and the reporting switch, then submits an
 * EventReporter, so the work happens after it returns. buildEventParams fills one map per response
 * with error details, host, timing, update timestamp and error count.
 */
package com.huawei.hms.framework.network.grs.client;

import android.content.Context;

import apkmanager.stringen.v1.H9dee1a04;

import com.huawei.hms.framework.common.ExceptionCode;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.common.hianalytics.LinkedHashMapPack;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

public class ReportHelper {

    /**
     * Public entry to the private builder, so other classes get the same map that reports use.
     */
    public static LinkedHashMap buildReportParams(GrsResponse grsResponse) {
        return buildEventParams(grsResponse);
    }

    /**
     * Returns without queuing anything when context is null, the list is null or empty, or
     * HianalyticsHelper says reporting is not enabled for this context.
     */
    public static void report(ArrayList<GrsResponse> grsResponses, long startTime, JSONArray keyEpt, Context context) {
        if (null == context ) {
            return;
        }
        if (null == grsResponses || grsResponses.size() <= 0) {
            return;
        }
        if(!HianalyticsHelper.getInstance().isEnableReportNoSeed(context)){
            return;
        }
        HianalyticsHelper.getInstance().getReportExecutor().submit(new EventReporter(startTime, context, grsResponses, keyEpt));
    }

    private static LinkedHashMap<String, String> buildEventParams(GrsResponse grsResponse) {
        LinkedHashMapPack pack = new LinkedHashMapPack();
        Exception e = grsResponse.getException();
        String errorTypeKey = H9dee1a04._se_v1("").intern();
        String errorCodeKey = H9dee1a04._se_v1("").intern();
        // With an exception, the error code is derived from the exception, the type is its simple
        // class name and the message is anonymized before being stored.
        if (null != e) {
            pack.put(errorCodeKey, ExceptionCode.getErrorCodeFromException(e));
            pack.put(errorTypeKey, e.getClass().getSimpleName());
            String message = StringUtils.anonymizeMessage(e.getMessage());
            pack.put(H9dee1a04._se_v1("").intern(), message);
        } else {
            // Without an exception, the code and description come from the response itself.
            pack.put(errorCodeKey, grsResponse.getErrorCode());
            pack.put(errorTypeKey, grsResponse.getErrorDesc());
        }
        String hostKey = H9dee1a04._se_v1("").intern();
        // Only the host part of the URL is reported; a malformed URL logs a warning and leaves the
        // host entry out.
        try {
            URL url = new URL(grsResponse.getUrl());
            String host = url.getHost();
            pack.put(hostKey, host);
        } catch (MalformedURLException e1) {
            Logger.w(H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern(), e1);
        }
        // Timing, local update timestamp and error count are added for both success and failure
        // responses.
        long timeInterval = grsResponse.getTimeInterval();
        pack.put(H9dee1a04._se_v1("").intern(), timeInterval);
        long localUpdateTimestamp = grsResponse.getLocalUpdateTimestamp();
        pack.put(H9dee1a04._se_v1("").intern(), localUpdateTimestamp);
        pack.put("", grsResponse.getErrorCount());
        return pack.getAll();
    }

}
