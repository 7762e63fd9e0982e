/*
 * Supplies the fixed answers of one service zone kind: a constant name, the kind number 2, a value
 * read through Transformer.getString with "" as its default, and a one-tag list. It also gives the
 * device's Build.PRODUCT, but only when DeviceCheck.resolveStatus() returns 0, and "" otherwise.
 */
package com.huawei.updatesdk.b.c;

import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.support.probe.DeviceCheck;
import com.huawei.updatesdk.support.probe.Transformer;

import java.util.ArrayList;
import java.util.List;

public class DeviceServiceZone extends ServiceZone {
    @Override
    public String a() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public int b() {
        return 2;
    }

    @Override
    public String c() {
        return Transformer.getString(StringDecoder._se_v1("").intern(), "");
    }

    @Override
    public List<String> g() {
        List<String> tags = new ArrayList<>();
        tags.add(StringDecoder._se_v1("").intern());
        return tags;
    }

    @Override
    public String d() {
        if (DeviceCheck.resolveStatus() == 0) {
            return Build.PRODUCT;
        }
        return "";
    }
}
