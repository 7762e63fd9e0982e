/*
 * Request whose JSON body carries the given package name under the key packageName.
 */
package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.service.bean.RequestConfig;

public class UpdateRequestBean extends RequestConfig {
    public UpdateRequestBean(String packageName) {
        put("packageName", packageName);
    }
}
