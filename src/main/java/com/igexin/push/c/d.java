package com.igexin.push.c;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.e_2;
import com.igexin.push.util.c;

public final class d implements b_2 {
    public static final String a = "";

    @Override
    public final long a() {
        boolean restricted = c.a(System.currentTimeMillis());
        boolean allowed = c.b();
        e_2.k = c.f();
        boolean m = e_2.m;
        boolean p = e_2.p;
        boolean k = e_2.k;
        com.igexin.b.a.c.a_2.a(new StringBuilder(StringDecoder._se_v1("").intern()).append(e_2.m)
                .append(StringDecoder._se_v1("").intern()).append(e_2.p)
                .append(StringDecoder._se_v1("").intern()).append(restricted)
                .append(StringDecoder._se_v1("").intern()).append(allowed)
                .append(StringDecoder._se_v1("").intern()).append(e_2.k).toString());

        if (e_2.k && e_2.m && e_2.p && !restricted && allowed) {
            // Grow the delay step by step, capped at 20 minutes.
            long previous = e_2.L;
            e_2.L = previous <= 0L ? 1L : previous + (previous <= 300L ? 150L : previous <= 10000L ? 500L : previous <= 30000L ? 1500L : 120000L);
            if (e_2.L > 1200000L) {
                e_2.L = 1200000L;
            }
            long sleepTime = e_2.L;
            String sleepText = String.valueOf(sleepTime);
            com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern().concat(sleepText));

            return sleepTime;
        }
        Object[] args = new Object[0];
        com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern(), args);
        return 1200000L;
    }
}
