/*
 * Update-check request whose JSON body carries the given service zone under the key serviceZone.
 */
package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.service.bean.RequestConfig;

public class CheckUpdateRequest extends RequestConfig {
    public CheckUpdateRequest(String serviceZone) {
        put("serviceZone", serviceZone);
    }
}
