package com.huawei.updatesdk.service.appmgr.bean;

import android.text.TextUtils;

import com.huawei.updatesdk.framework.base.server.task.ProductBean;

public class UpdateBean extends ProductBean {
    private String identifier;
    private AppInfoBean appInfo;

    // The release the server offers, null when it offers none.
    public UpgradeInfo getUpgradeInfo() {
        return TextUtils.isEmpty(identifier) ? null : new UpgradeInfo(identifier);
    }

    public AppInfoBean getAppInfo() {
        return appInfo;
    }
}
