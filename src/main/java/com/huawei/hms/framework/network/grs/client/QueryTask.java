/*
 * Receives the response of one finished route server request.
 */
package com.huawei.hms.framework.network.grs.client;

public interface QueryTask {
    void onTaskComplete(GrsResponse result);
}
