package com.huawei.hms.framework.network.grs.client;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.store.GrsParams;

import java.util.concurrent.Callable;

// One request to the route server at index of the url list; its answer goes to the query task.
public class AsyncQueryTask implements ResultListener {
    private final String url;
    private final int index;
    private final QueryTask queryTask;
    private final Context context;
    private final String appName;
    private final GrsBaseInfo baseInfo;
    private final GrsParams params;

    public AsyncQueryTask(String url, int index, QueryTask queryTask, Context context, String appName,
        GrsBaseInfo baseInfo, GrsParams params) {
        this.url = url;
        this.index = index;
        this.queryTask = queryTask;
        this.context = context;
        this.appName = appName;
        this.baseInfo = baseInfo;
        this.params = params;
    }

    // Parameters to send make it a POST, else a GET.
    public Callable<GrsResponse> getCallable() {
        if (params != null) {
            return new PostRequestTask(url, index, this, context, appName, baseInfo, params);
        }
        return new GetRequestTask(url, index, this, context, appName, baseInfo);
    }

    @Override
    public void onResult(GrsResponse result) {
        result.setEndpoint(url);
        queryTask.onTaskComplete(result);
    }
}
