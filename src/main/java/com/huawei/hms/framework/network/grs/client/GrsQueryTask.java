/*
 * Resolves service addresses by querying a list of GRS server urls on a thread pool and keeping
 * the first successful response. The constructor builds two index-aligned url lists from the
 * loaded service config: one uses the plain path, and the other's path carries the app name.
 * request runs doRequest on the pool under an overall timeout. doRequest tries the plain urls and,
 * on a 404 or 401, retries with the app-name urls, then reports the collected responses.
 * onTaskComplete, the QueryTask callback, records each response in shared state, saves the first
 * success through the store and cancels other pending futures.
 */
package com.huawei.hms.framework.network.grs.client;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.GrsAppServiceCache;
import com.huawei.hms.framework.network.grs.report.ReportPayloadBuilder;
import com.huawei.hms.framework.network.grs.report.ServiceConfig;
import com.huawei.hms.framework.network.grs.store.GrsConfigStore;
import com.huawei.hms.framework.network.grs.store.GrsParams;
import com.huawei.hms.framework.network.grs.util.ResponseCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;

public class GrsQueryTask implements QueryTask {
    private static final String TAG = "";

    /**
     * Futures of the current round in submission order; cleared before the retry round so its
     * indexes line up with the url lists again.
     */
    private ArrayList<Future<GrsResponse>> futures = new ArrayList<Future<GrsResponse>>();

    /**
     * Every response passed to onTaskComplete, across both rounds; a copy is reported at the end
     * of doRequest.
     */
    private ArrayList<GrsResponse> results = new ArrayList<GrsResponse>();

    /**
     * First successful response; once set, later completions are only appended to results.
     */
    private GrsResponse bestResult;

    private GrsBaseInfo baseInfo;

    private Context context;

    private ReportPayloadBuilder payloadBuilder;

    private JSONArray reportArray = new JSONArray();

    private ServiceConfig config;

    private GrsConfigStore listener;

    private ArrayList<String> appendedUrls = new ArrayList<>();

    private ArrayList<String> plainUrls = new ArrayList<String>();

    /**
     * How long each url is waited for before the next url is also started; a timed-out task keeps
     * running.
     */
    private long timeoutSeconds = 1;

    public GrsQueryTask(ReportPayloadBuilder builder, GrsConfigStore listener) {
        this.payloadBuilder = builder;
        baseInfo = builder.getBaseInfo();
        context = builder.getContext();
        this.listener = listener;
        // Runs in the constructor, so more than 10 base urls makes construction itself throw
        // IllegalArgumentException.
        buildUrls();
    }

    /**
     * Static entry that reaches the private doRequest for a given task.
     */
    public static GrsResponse runRequest(GrsQueryTask task, ExecutorService threadPool, String grsUrls,
        GrsParams grsParams) {
        return task.doRequest(threadPool, grsUrls, grsParams);
    }

    /**
     * Starts the urls one at a time, waiting up to timeoutSeconds for each. For example, with
     * three urls where the first times out after 1 s and the second succeeds, the loop stops and
     * the third url is never started. Empty urls are skipped without a future.
     */
    private GrsResponse requestFromUrls(ExecutorService threadPool, ArrayList<String> urls, String grsUrls,
        GrsParams grsParams) {
        GrsResponse best = null;
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            boolean isTaskSuccess;
            if (TextUtils.isEmpty(url)) {
                isTaskSuccess = false;
            } else {
                Future<GrsResponse> futureTask = threadPool
                    .submit(new AsyncQueryTask(url, i, this, context, grsUrls, baseInfo, grsParams).getCallable());
                futures.add(futureTask);
                try {
                    // best is overwritten only when get returns, so an exception keeps the value
                    // of an earlier url.
                    best = futureTask.get(timeoutSeconds, TimeUnit.SECONDS);
                    if (best != null && best.isSuccess()) {
                        isTaskSuccess = true;
                        Logger.i(TAG, StringDecoder._se_v1("").intern());
                    } else {
                        isTaskSuccess = false;
                    }
                } catch (CancellationException e) {
                    // a cancelled or interrupted task also stops trying further urls
                    isTaskSuccess = true;
                    Logger.i(TAG, StringDecoder._se_v1("").intern());
                } catch (ExecutionException e) {
                    isTaskSuccess = false;
                    Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
                } catch (InterruptedException e) {
                    // Interruption ends the loop just as a success would.
                    isTaskSuccess = true;
                    Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
                } catch (TimeoutException e) {
                    Logger.w(TAG, StringDecoder._se_v1("").intern());
                    isTaskSuccess = false;
                }
            }

            if (isTaskSuccess) {
                Logger.v(TAG, StringDecoder._se_v1("").intern());
                break;
            }
        }
        // Requests left running after a timeout may still finish, so pickBestResult gives them
        // another chance.
        return pickBestResult(best);
    }

    /**
     * Walks the futures in order, waiting up to 40 s for each, and stops at the first successful
     * response. If best is already successful, the loop body never runs. A future that times out
     * here is cancelled, and the last value returned by get is kept.
     */
    private GrsResponse pickBestResult(GrsResponse best) {
        int taskSize = futures.size();
        for (int i = 0; i < taskSize && (best == null || !best.isSuccess()); i++) {
            try {
                best = futures.get(i).get(40000, TimeUnit.MILLISECONDS);
            } catch (CancellationException e) {
                Logger.i(TAG, StringDecoder._se_v1("").intern());
            } catch (ExecutionException e) {
                Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
            } catch (InterruptedException e) {
                Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
            } catch (TimeoutException e) {
                Logger.w(TAG, StringDecoder._se_v1("").intern());
                if (!futures.get(i).isCancelled()) {
                    futures.get(i).cancel(true);
                }
            }
        }
        return best;
    }

    private GrsResponse doRequest(ExecutorService threadPool, String grsUrls, GrsParams grsParams) {
        // Elapsed realtime is used so the reported duration is not affected by wall-clock changes.
        final long start = SystemClock.elapsedRealtime();
        GrsResponse best = requestFromUrls(threadPool, plainUrls, grsUrls, grsParams);
        // A null response is treated as code 0, which never triggers the retry.
        int bestCode = (best == null) ? 0 : best.getHttpCode();
        Logger.v(TAG, StringDecoder._se_v1("").intern(), bestCode);
        // retry with the urls that carry the app name
        if (bestCode == 404 || bestCode == 401) {
            String cachedAppName = this.getCachedAppName();
            // With neither a cached nor a configured app name, the app-name urls cannot be used;
            // null is returned and nothing is reported.
            if (TextUtils.isEmpty(cachedAppName) && TextUtils.isEmpty(baseInfo.getAppName())) {
                Logger.i(TAG, StringDecoder._se_v1("").intern());
                return null;
            }
            // Futures from the first round are dropped so onTaskComplete matches indexes against
            // the new round only.
            futures.clear();
            Logger.i(TAG, StringDecoder._se_v1("").intern());
            best = requestFromUrls(threadPool, appendedUrls, grsUrls, grsParams);
        }

        // results is copied because late callbacks may still add to it. It holds responses from
        // both rounds.
        ReportHelper.report(new ArrayList<GrsResponse>(results),
            SystemClock.elapsedRealtime() - start, reportArray, context);
        return best;
    }

    private void buildUrls() {
        // A null config leaves both url lists empty, so the later request rounds start nothing.
        ServiceConfig sn = com.huawei.hms.framework.network.grs.c.a.ServiceConfigLoader.a(context);
        if(sn == null) {
            Logger.w(TAG, StringDecoder._se_v1("").intern());
            return;
        }
        setConfig(sn);
        List<String> baseUrls = sn.getBaseUrls();
        if (baseUrls != null && baseUrls.size() > 0) {
            if (baseUrls.size() > 10) {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
            }
            String servicePath = sn.getServicePath();
            String plainPath = sn.getPlainPath();
            boolean flag;

            if (baseUrls.size() > 0) {
                // Each base url that starts with the expected prefix adds one entry to each list.
                // This keeps appendedUrls and plainUrls the same length with matching indexes,
                // which onTaskComplete relies on.
                for (String url : baseUrls) {

                    flag = url.startsWith(StringDecoder._se_v1("").intern());
                    if (flag) {
                        StringBuilder serviceString = new StringBuilder();
                        serviceString.append(url);
                        // servicePath is a format string whose placeholder takes the cached app
                        // name, or the base info's app name when the cached one is empty.
                        serviceString.append(String.format(Locale.ROOT, servicePath,
                            TextUtils.isEmpty(getCachedAppName()) ? baseInfo.getAppName() : getCachedAppName()));
                        String grsParam = baseInfo.getGrsReqParamJoint(false, false,
                            StringDecoder._se_v1("").intern(), context);
                        String separator = StringDecoder._se_v1("").intern();
                        if (!TextUtils.isEmpty(grsParam)) {
                            serviceString.append(separator).append(grsParam);
                        }
                        appendedUrls.add(serviceString.toString());

                        StringBuilder plainString = new StringBuilder();
                        plainString.append(url).append(plainPath);
                        // The plain url's parameters are built with the cached app name, whereas
                        // the app-name url passes a fixed string here.
                        String grsParamJoin = baseInfo.getGrsReqParamJoint(false, false, getCachedAppName(), context);
                        if (!TextUtils.isEmpty(grsParamJoin)) {
                            plainString.append(separator).append(grsParamJoin);
                        }
                        plainUrls.add(plainString.toString());
                    } else {
                        Logger.w(TAG, StringDecoder._se_v1("").intern());
                    }
                }
            }
            Logger.v(TAG, StringDecoder._se_v1("").intern(), appendedUrls, plainUrls);
        } else {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
        }

    }

    /**
     * Returns an empty string when there is no cache instance or it holds no config result.
     */
    private String getCachedAppName() {
        GrsAppServiceCache appServiceCache = GrsAppServiceCache.getInstance(context.getPackageName(), baseInfo);
        com.huawei.hms.framework.network.grs.local.model.LocalAppConfig result = appServiceCache != null ? appServiceCache.getConfigResult() : null;
        String appName = "";
        if (result != null) {
            appName = result.getAppName();
            Logger.v(TAG, StringDecoder._se_v1("").intern(), appName);
        }
        return appName;
    }

    public ServiceConfig getConfig() {
        return config;
    }

    /**
     * Runs the whole doRequest as a RequestTask on the same pool and waits at most the config's
     * query timeout, or 10 s with no config. Every failure, including the timeout, is logged, and
     * whatever best held is returned, which is null unless get completed.
     */
    public GrsResponse request(ExecutorService threadPool, String grsUrls, GrsParams grsParams) {
        GrsResponse best = null;
        if (appendedUrls == null || plainUrls == null) {
            return null;
        }
        try {
            ServiceConfig config = getConfig();

            int cancelTimeout = 10;
            if (config != null) {
                cancelTimeout = config.getQueryTimeout();
            }

            best = threadPool.submit(new RequestTask(this, threadPool, grsUrls, grsParams))
                .get(cancelTimeout, TimeUnit.SECONDS);
        } catch (CancellationException e) {
            Logger.i(TAG, StringDecoder._se_v1("").intern());
        } catch (ExecutionException e) {
            Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
        } catch (InterruptedException e) {
            Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
        } catch (TimeoutException e) {
            Logger.w(TAG, StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
        }
        return best;
    }

    public void setConfig(ServiceConfig config) {
        this.config = config;
    }

    /**
     * Synchronized so results and bestResult are changed by one callback at a time.
     */
    @Override
    public synchronized void onTaskComplete(GrsResponse result) {
        // Recorded before any check, so even responses after a success reach the report.
        results.add(result);
        if (bestResult != null && bestResult.isSuccess()) {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
            return;
        }
        // A service-unavailable response is cached under the request's parameter key with its
        // cache duration and the current time. It never becomes bestResult.
        if (result.isServiceUnavailable()) {
            Logger.i(TAG, StringDecoder._se_v1("").intern());
            String microTime = baseInfo.getGrsParasKey(false, true, context);
            ResponseCache.putEntry(microTime,
                new ResponseCache.CacheEntry(result.getCacheMillis(), SystemClock.elapsedRealtime()));
            return;
        }
        if (result.isSuccess()) {
            bestResult = result;
            listener.saveResult(baseInfo, result, context, payloadBuilder);
            // Cancels every future whose url at the same index matches neither list's entry for
            // the winning endpoint. For example, with three futures and an endpoint equal to
            // plainUrls[1], futures 0 and 2 are cancelled.
            for (int i = 0; i < futures.size(); i++) {
                if (!appendedUrls.get(i).equals(result.getEndpoint()) && !plainUrls.get(i).equals(
                    result.getEndpoint())) {
                    if (!futures.get(i).isCancelled()) {
                        Logger.i(TAG, StringDecoder._se_v1("").intern());
                        futures.get(i).cancel(true);
                    }
                }
            }
        } else {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
        }
    }
}
