/*
 * Returns a service URL parsed from a string in the config store's cache, and goes back to the
 * request handler when that URL is empty or its stored time counts as expired. On that path it
 * builds a report payload for the service and merges the payload into a value kept in the params
 * store. When isSyn is true the URL is re-parsed from the response body; otherwise the handler is
 * called without waiting for a result, and the cached URL is returned.
 */
package com.huawei.hms.framework.network.grs.client;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsUrlUtils;
import com.huawei.hms.framework.network.grs.report.ReportPayloadBuilder;
import com.huawei.hms.framework.network.grs.c.ServiceListMerger;
import com.huawei.hms.framework.network.grs.store.GrsConfigStore;
import com.huawei.hms.framework.network.grs.store.GrsParams;
import com.huawei.hms.framework.network.grs.util.ExpireUtils;

import org.json.JSONException;

public class GrsAddressFetcher {
    private Context context;
    private GrsBaseInfo baseInfo;
    private GrsConfigStore configStore;
    /**
     * The three fields are set only here and never reassigned, so every call to getAddress reads
     * the same store and base info.
     */
    public GrsAddressFetcher(Context context, GrsConfigStore configStore, GrsBaseInfo baseInfo) {
        this.context = context;
        this.baseInfo = baseInfo;
        this.configStore = configStore;
    }

    public String getAddress(boolean isSyn) {
        String data = configStore.getCacheStore().getString(StringDecoder._se_v1("").intern(), "");
        String serviceName = StringDecoder._se_v1("").intern();
        String global = StringDecoder._se_v1("").intern();
        String url = GrsUrlUtils.parseUrl(data, serviceName, global);
        String cachedMessage = StringDecoder._se_v1("").intern() + url;
        final String TAG = StringDecoder._se_v1("").intern();
        Logger.i(TAG, cachedMessage);
        String timeStr = configStore.getCacheStore().getString(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        long extraTime = 0;
        // A time string that is empty or fails the pattern leaves extraTime at 0, and so does a
        // NumberFormatException; that 0 is what isExpired then receives.
        if (!TextUtils.isEmpty(timeStr) && timeStr.matches(StringDecoder._se_v1("").intern())) {
            try {
                extraTime = Long.parseLong(timeStr);
            } catch (NumberFormatException e) {
                Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
            }
        }
        // Ask the server again when nothing is cached or the cached entry has expired.
        if (TextUtils.isEmpty(url) || ExpireUtils.isExpired(extraTime)) {
            ReportPayloadBuilder report = new ReportPayloadBuilder(baseInfo, context);
            report.addService(serviceName);
            GrsParams params = configStore.getParamsStore();
            // With no params store the merge is skipped and null params are passed on to the
            // request handler.
            if (params != null) {
                String key = StringDecoder._se_v1("").intern();
                String value = params.getString(key, "");
                String reportEvent = null;
                try {
                    reportEvent = ServiceListMerger.a(value, report.toJson());
                } catch (JSONException e) {
                    Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
                }
                // After a JSONException reportEvent stays null, so the stored value is not
                // overwritten.
                if (!TextUtils.isEmpty(reportEvent)) {
                    params.putString(key, reportEvent);
                }
            }
            if(isSyn){
                GrsResponse grsResponse = configStore.getRequestHandler().a(report, serviceName, params);
                // A null response leaves url as the cached value, which may be empty.
                if (null != grsResponse) {
                    url = GrsUrlUtils.parseUrl(grsResponse.getBody(), serviceName, global);
                }
                Logger.i(TAG, StringDecoder._se_v1("").intern() + url);
            }else {
                Logger.i(TAG, StringDecoder._se_v1("").intern());
                // url is not updated on this branch, so the cached and possibly expired or empty
                // URL is returned.
                configStore.getRequestHandler().a(report, null, serviceName, params);
            }
        }
        return url;
    }
}
