/*
 * Holds the identifier of an offered release, set only at construction.
 */
package com.huawei.updatesdk.service.appmgr.bean;

public class UpgradeInfo {
    private String identifier;

    public UpgradeInfo(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
