/*
 * Runs route requests on a cached thread pool and merges concurrent requests that share the same
 * parameter key. The map b holds one pending future per key, guarded by the lock c; a synchronous
 * call either joins that future, skips the request when a valid cache entry exists, or submits a
 * RouteRequestCallable, which removes the key when it finishes. The asynchronous path posts an
 * AsyncRouteRequestRunnable to the same pool, which makes the synchronous call and passes the
 * result to the callback. Static accessors expose the pool, the callback dispatch and the config
 * store to those two classes.
 */
package com.huawei.hms.framework.network.grs.c;

import apkmanager.stringen.v1.H9dee1a04;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.network.grs.client.GrsResponse;
import com.huawei.hms.framework.network.grs.report.ReportPayloadBuilder;
import com.huawei.hms.framework.network.grs.report.PendingRequest;
import com.huawei.hms.framework.network.grs.store.GrsConfigStore;
import com.huawei.hms.framework.network.grs.store.GrsParams;
import com.huawei.hms.framework.network.grs.util.ResponseCache;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class GrsRequestHandler {
    private ExecutorService a = ExecutorsUtils.newCachedThreadPool(
        H9dee1a04._se_v1("").intern());

    private Map<String, PendingRequest> b =
        new ConcurrentHashMap<String, PendingRequest>(16);

    private GrsConfigStore configStore;
    private final Object c = new Object();

    /**
     * A null callback drops the result; a null response calls the no-argument callback, anything
     * else the one taking the response.
     */
    private void a(GrsResponse response, com.huawei.hms.framework.network.grs.RouteRequestCallback callback) {
        if (callback != null) {
            final String tag = H9dee1a04._se_v1("").intern();
            if (response == null) {
                final String message = H9dee1a04._se_v1("").intern();
                Logger.v(tag, message);
                callback.a();
            } else {
                final String message = H9dee1a04._se_v1("").intern();
                Logger.v(tag, message);
                callback.a(response);
            }
        }
    }

    public GrsResponse a(ReportPayloadBuilder request, String serviceName,
               GrsParams grsParam) {
        {
            final String prefix = H9dee1a04._se_v1("").intern();
            final String message = prefix + serviceName;
            Logger.d(H9dee1a04._se_v1("").intern(), message);
        }

        Future future;
        // The key is built with the same arguments as in RouteRequestCallable, so the finished
        // task removes this same entry.
        String grsParasKey = request.getBaseInfo().getGrsParasTag(false, true, request.getContext());
        {
            final String prefix = H9dee1a04._se_v1("").intern();
            final String message = prefix + grsParasKey;
            Logger.v(H9dee1a04._se_v1("").intern(), message);
        }

        // Checking and registering under one lock lets two callers with the same key share one
        // future instead of sending two requests.
        synchronized (c) {
            // Without a network, null is returned before any request is sent.
            if (!NetworkUtil.isNetworkAvailable(request.getContext())) {
                return null;
            }

            ResponseCache.CacheEntry Cache =
                ResponseCache.getEntry(grsParasKey);
            PendingRequest pendingRequest = b.get(grsParasKey);

            // Reuse a request still in flight for the same parameters
            if (pendingRequest != null && pendingRequest.b()) {
                future = pendingRequest.a();
            } else if (Cache != null && Cache.isValid()) {
                return null;
            } else {
                final String message = H9dee1a04._se_v1("").intern();
                Logger.d(H9dee1a04._se_v1("").intern(), message);
                future = a.submit(new RouteRequestCallable(this, request, serviceName,
                    grsParam));
                b.put(grsParasKey, new PendingRequest(future));
            }
        }

        // The wait happens outside the lock, so callers with other keys are not held up;
        // cancellation, a failed task or an interrupt each give null.
        try {
            return (GrsResponse) future.get();
        } catch (CancellationException ex) {
            Logger.w(H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern(),
                ex);
        } catch (ExecutionException ex) {
            Logger.w(H9dee1a04._se_v1("").intern(),
                H9dee1a04._se_v1("").intern(), ex);
        } catch (InterruptedException ex) {
            Logger.w(H9dee1a04._se_v1("").intern(),
                H9dee1a04._se_v1("").intern(), ex);
        }
        return null;
    }

    public void a(final ReportPayloadBuilder request,
                  final com.huawei.hms.framework.network.grs.RouteRequestCallback callback, final String serviceName,
                  final GrsParams param) {
        a.execute(new AsyncRouteRequestRunnable(this, request, serviceName, param, callback));
    }

    /**
     * Removal takes the same lock as registration.
     */
    public void a(String key) {
        synchronized (c) {
            b.remove(key);
        }
    }

    public void a(GrsConfigStore loader) {
        this.configStore = loader;
    }

    public static ExecutorService a(GrsRequestHandler executor) {
        return executor.a;
    }

    public static void a(GrsRequestHandler executor, GrsResponse response, com.huawei.hms.framework.network.grs.RouteRequestCallback callback) {
        executor.a(response, callback);
    }

    public static GrsConfigStore b(GrsRequestHandler executor) {
        return executor.configStore;
    }
}
