/*
 * Server answer bean whose info field ProductBean.fromJson fills from the JSON key info.
 */
package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.framework.base.server.task.ProductBean;

public class AppInfoBean extends ProductBean {
    private String info;

    public String getInfo() {
        return info;
    }
}
