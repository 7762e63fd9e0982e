/*
 * Value holder that pairs a device type string with a list of signature algorithm names; the list
 * is stored as passed, not copied.
 */
package com.huawei.updatesdk.support.device;

import java.util.List;

public class DeviceInfo {
    private final String type;
    private final List<String> signAlgorithms;

    public DeviceInfo(String type, List<String> signAlgorithms) {
        this.type = type;
        this.signAlgorithms = signAlgorithms;
    }

    public String getType() {
        return type;
    }

    public List<String> getSignAlgorithms() {
        return signAlgorithms;
    }
}
