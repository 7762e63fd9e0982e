package com.huawei.hms.framework.network.grs.c;

import apkmanager.stringen.v1.H9dee1a04;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.network.grs.a.a;
import com.huawei.hms.framework.network.grs.report.b;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class m {
    private ExecutorService a = ExecutorsUtils.newCachedThreadPool(
        H9dee1a04._se_v1("").intern());

    private Map<String, b> b =
        new ConcurrentHashMap<String, b>(16);

    private a d_3;
    private final Object c = new Object();

    private void a(f response, com.huawei.hms.framework.network.grs.b_2 callback) {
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

    public f a(com.huawei.hms.framework.network.grs.c.b.c request, String serviceName,
               com.huawei.hms.framework.network.grs.a.c grsParam) {
        {
            final String prefix = H9dee1a04._se_v1("").intern();
            final String message = prefix + serviceName;
            Logger.d(H9dee1a04._se_v1("").intern(), message);
        }

        Future future;
        String grsParasKey = request.b().getGrsParasTag(false, true, request.a());
        {
            final String prefix = H9dee1a04._se_v1("").intern();
            final String message = prefix + grsParasKey;
            Logger.v(H9dee1a04._se_v1("").intern(), message);
        }

        synchronized (c) {
            if (!NetworkUtil.isNetworkAvailable(request.a())) {
                return null;
            }

            com.huawei.hms.framework.network.grs.d.d.a Cache =
                com.huawei.hms.framework.network.grs.d.d.a(grsParasKey);
            b pendingRequest = b.get(grsParasKey);

            // Reuse a request still in flight for the same parameters
            if (pendingRequest != null && pendingRequest.b()) {
                future = pendingRequest.a();
            } else if (Cache != null && Cache.a()) {
                return null;
            } else {
                final String message = H9dee1a04._se_v1("").intern();
                Logger.d(H9dee1a04._se_v1("").intern(), message);
                future = a.submit(new k(this, request, serviceName,
                    grsParam));
                b.put(grsParasKey, new b(future));
            }
        }

        try {
            return (f) future.get();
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

    public void a(final com.huawei.hms.framework.network.grs.c.b.c request,
                  final com.huawei.hms.framework.network.grs.b_2 callback, final String serviceName,
                  final com.huawei.hms.framework.network.grs.a.c param) {
        a.execute(new l(this, request, serviceName, param, callback));
    }

    public void a(String key) {
        synchronized (c) {
            b.remove(key);
        }
    }

    public void a(a loader) {
        this.d_3 = loader;
    }

    public static ExecutorService a(m executor) {
        return executor.a;
    }

    public static void a(m executor, f response, com.huawei.hms.framework.network.grs.b_2 callback) {
        executor.a(response, callback);
    }

    public static a b(m executor) {
        return executor.d_3;
    }
}
