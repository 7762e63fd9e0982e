/*
 * Lets a query task's request run on an executor thread: call forwards the task, pool, url string
 * and parameters to GrsQueryTask.runRequest and returns its response.
 */
package com.huawei.hms.framework.network.grs.client;

import com.huawei.hms.framework.network.grs.store.GrsParams;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public class RequestTask implements Callable<GrsResponse> {
    private final GrsQueryTask task;
    private final ExecutorService threadPool;
    private final String grsUrls;
    private final GrsParams grsParams;

    public RequestTask(GrsQueryTask task, ExecutorService threadPool, String grsUrls, GrsParams grsParams) {
        this.task = task;
        this.threadPool = threadPool;
        this.grsUrls = grsUrls;
        this.grsParams = grsParams;
    }

    @Override
    public GrsResponse call() {
        // All the work happens in the static method; this class only carries its arguments to the
        // thread that calls it.
        return GrsQueryTask.runRequest(task, threadPool, grsUrls, grsParams);
    }
}
