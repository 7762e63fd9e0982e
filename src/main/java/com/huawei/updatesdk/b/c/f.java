package com.huawei.updatesdk.b.c;

import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class f extends c {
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
        return com.huawei.updatesdk.a.a.d.h.c.a(StringDecoder._se_v1("").intern(), "");
    }

    @Override
    public List<String> g() {
        List<String> tags = new ArrayList<>();
        tags.add(StringDecoder._se_v1("").intern());
        return tags;
    }

    @Override
    public String d() {
        if (com.huawei.updatesdk.a.a.d.h.e.a()) {
            return Build.PRODUCT;
        }
        return "";
    }
}
