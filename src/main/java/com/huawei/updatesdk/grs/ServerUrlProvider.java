/*
 * Resolves a server URL for one named service through the GRS client, falling back to the subclass
 * default when no home country is set or the lookup fails or returns empty. Subclasses supply the
 * service name, default URL and cache key. refreshUrl separately decides, per cache key, whether
 * the country must be queried again, reusing a country cached less than a day ago.
 */
package com.huawei.updatesdk.grs;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.updatesdk.core.cache.CountryCache;
import com.huawei.updatesdk.core.util.GrsPolicy;
import com.huawei.updatesdk.framework.base.context.SdkContext;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.framework.common.log.impl.writer.HiLogger;
import com.huawei.updatesdk.service.otaupdate.UpdateSettings;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class ServerUrlProvider {
    public abstract String getCacheKey();

    public abstract String getDefaultUrl(Context context);

    public abstract String getServiceName();

    public void onUrlResolved(String serviceName) {
    }

    public abstract void onUrlListReceived(List<String> list);

    public String getServerUrl(Context context) {
        // The home country from UpdateSettings selects the GRS region; without one no network
        // lookup is made.
        String cacheKey = UpdateSettings.getInstance().getHomeCountry();
        if (TextUtils.isEmpty(cacheKey)) {
            UpdateLog.logInfo(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return getDefaultUrl(context);
        }
        return fetchServerUrl(context, cacheKey);
    }

    private String fetchServerUrl(Context context, String cacheKey) {
        String tag = StringDecoder._se_v1("").intern();
        String url;
        try {
            GrsBaseInfo baseInfo = new GrsBaseInfo();
            baseInfo.setSerCountry(cacheKey);
            url = new GrsClient(context, baseInfo).synGetGrsUrl(getServiceName(), StringDecoder._se_v1("").intern());
        } catch (Throwable t) {
            UpdateLog.logWarn(tag, StringDecoder._se_v1("").intern() + t.toString());
            url = null;
        }
        if (TextUtils.isEmpty(url)) {
            UpdateLog.logInfo(tag, StringDecoder._se_v1("").intern());
            return getDefaultUrl(context);
        }
        // Only the part before the first dot is logged, not the full URL.
        UpdateLog.logInfo(tag, StringDecoder._se_v1("").intern() + extractHost(url));
        return url;
    }

    private String extractHost(String real) {
        if (real == null) {
            return null;
        }
        try {
            // 46 is the char code of '.', so "x.y.z" gives "x"; with no dot indexOf returns -1,
            // substring throws, and null is returned.
            return real.substring(0, real.indexOf(46));
        } catch (Exception t) {
            HiLogger.logMessage(StringDecoder._se_v1("").intern(), t.toString());
            return null;
        }
    }

    /**
     * False when GrsPolicy denies a query, false after copying the cached country into
     * UpdateSettings when the last query is recent, and true only when a query is both allowed and
     * stale.
     */
    private boolean isRefreshNeeded(Context context, String cacheKey) {
        if (!GrsPolicy.canQuery(context, cacheKey, isCacheEnabled())) {
            return false;
        }
        long lastRefreshTime = CountryCache.getInstance().getLastQueryTime(cacheKey);
        // Within one day the cached country is reused instead of querying again
        if (Math.abs(System.currentTimeMillis() - lastRefreshTime) < 86400000) {
            String url = CountryCache.getInstance().getCountry(cacheKey);
            UpdateSettings.getInstance().setHomeCountry(url);
            return false;
        }
        return true;
    }

    public void refreshUrl() {
        Context context = SdkContext.getInstance().getContext();
        String serviceName = getCacheKey();
        if (isRefreshNeeded(context, serviceName)) {
            // The cache key is placed into a fixed format string to build the query URI for the
            // task.
            String serviceUri = String.format(Locale.ROOT, StringDecoder._se_v1("").intern(), new Object[]{serviceName});
            UriQueryTask task = new UriQueryTask(serviceUri, serviceName);
            task.executeOnExecutor(Executors.newSingleThreadExecutor(), new Void[0]);
            try {
                // The caller blocks for at most 1000 ms; a timeout or task failure is only logged.
                task.get(1000, TimeUnit.MILLISECONDS);
            } catch (Exception t) {
                String message = StringDecoder._se_v1("").intern() + t.toString();
                UpdateLog.logError(StringDecoder._se_v1("").intern(), message);
            }
        }
    }

    /**
     * Default for providers that don't override it; the value is passed to GrsPolicy.canQuery.
     */
    public boolean isCacheEnabled() {
        return false;
    }
}
