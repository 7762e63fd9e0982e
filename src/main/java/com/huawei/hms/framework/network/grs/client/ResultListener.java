/*
 * Callback for one request's response: AsyncQueryTask implements it and forwards the response to
 * its QueryTask.
 */
package com.huawei.hms.framework.network.grs.client;

public interface ResultListener {
    void onResult(GrsResponse result);
}
