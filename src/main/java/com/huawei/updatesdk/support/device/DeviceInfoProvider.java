package com.huawei.updatesdk.support.device;

import android.os.Build;

import java.security.Security;
import java.util.ArrayList;
import java.util.List;

public class DeviceInfoProvider {
    // The device model and the signature algorithms its security providers offer.
    public static DeviceInfo getDeviceInfo() {
        List<String> algorithms = new ArrayList<>(Security.getAlgorithms("Signature"));
        return new DeviceInfo(Build.MODEL, algorithms);
    }
}
