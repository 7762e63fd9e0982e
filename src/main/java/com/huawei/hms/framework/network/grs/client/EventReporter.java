/*
 * Builds and sends one analytics event for a batch of request results when run as a Runnable. The
 * event gets the event time, the current network type and the report parameters of one chosen
 * response. That response is the first successful one, or the last one if none succeeded. Each
 * other response goes into failedRecords as a JSON object, and that array is added as a string
 * when it is not empty. The caller's responses list and failedRecords array are both changed in
 * place, so neither should be reused after run.
 */
package com.huawei.hms.framework.network.grs.client;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.grs.report.ReportBaseData;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Collects request results and reports them as a Hianalytics event.
 *
 */
final class EventReporter implements Runnable {
    public final Context context;

    public final long eventTime;

    /**
     * Shared with the caller; run removes the chosen response from it.
     */
    public final ArrayList responses;

    /**
     * Run appends to it, so it may already hold entries on entry.
     */
    public final JSONArray failedRecords;

    public EventReporter(long eventTime, Context ctx, ArrayList responses, JSONArray jsonArray) {
        this.eventTime = eventTime;
        this.context = ctx;
        this.responses = responses;
        this.failedRecords = jsonArray;
    }

    @Override
    public void run() {
        HianalyticsBaseData hianalyticsBaseData = new ReportBaseData();
        hianalyticsBaseData.put(StringDecoder._se_v1("").intern(), eventTime);
        long networkType = NetworkUtil.getNetworkType(this.context);
        hianalyticsBaseData.put(StringDecoder._se_v1("").intern(), networkType);
        // Set once a successful response has filled the top-level fields, so the fallback below is
        // skipped.
        boolean hasSuccessResponse = false;
        Iterator iterator = responses.iterator();
        while (iterator.hasNext()) {
            GrsResponse response = (GrsResponse) iterator.next();
            if (response.isSuccess()) {
                hianalyticsBaseData.put(ReportHelper.buildReportParams(response));
                // Removing through the iterator avoids a concurrent-modification error, and the
                // break keeps this to one response.
                iterator.remove();
                hasSuccessResponse = true;
                break;
            }
        }

        // With no success, the last response fills the top-level fields; for failures [A, B, C], C
        // is reported there and A and B become failed records.
        if (!hasSuccessResponse && responses.size() > 0) {
            GrsResponse grsResponse = (GrsResponse) responses.get(responses.size() - 1);
            hianalyticsBaseData.put(ReportHelper.buildReportParams(grsResponse));
            responses.remove(grsResponse);
        }

        if (responses.size() > 0) {
            Iterator<GrsResponse> respIter = responses.iterator();
            while (respIter.hasNext()) {
                GrsResponse response = respIter.next();
                JSONObject object = new JSONObject(ReportHelper.buildReportParams(response));
                failedRecords.put(object);
            }
        }
        // The key is added only when the array holds entries.
        if (failedRecords.length() > 0) {
            String result = failedRecords.toString();
            hianalyticsBaseData.put(StringDecoder._se_v1("").intern(), result);
        }
        Logger.d(StringDecoder._se_v1("")
            .intern(), StringDecoder._se_v1("").intern(), new JSONObject(hianalyticsBaseData.get()));
        HianalyticsHelper.getInstance().onEvent(hianalyticsBaseData.get(),
            StringDecoder._se_v1("").intern());
    }
}
