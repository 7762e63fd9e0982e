package com.huawei.updatesdk.framework.base.server.task;

import com.huawei.updatesdk.service.bean.RequestConfig;

public interface TaskListener {
    // Called on the worker thread with the answer.
    void onStart(RequestConfig request, ProductBean response);

    // Called on the main thread once the task is done.
    void onComplete(RequestConfig request, ProductBean response);
}
