/*
 * Receives the outcome of an update check: an offered release, or the response code of a failure.
 */
package com.huawei.updatesdk.service.otaupdate;

import com.huawei.updatesdk.service.appmgr.bean.UpgradeInfo;

public interface CheckUpdateCallback {
    void onUpdateFound(UpgradeInfo info);

    void onCheckFailed(int responseCode);

    void onRequestFailed(int responseCode);
}
