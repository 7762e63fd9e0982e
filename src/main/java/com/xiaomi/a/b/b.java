package com.xiaomi.a.b;

import android.content.Context;

import com.xiaomi.a.a.a;
import com.xiaomi.a.a.d;
import com.xiaomi.a.c.c;
import com.xiaomi.offlinecache.StatCache;
import com.xiaomi.stats.data.PushMessage;
import com.xiaomi.stats.data.StatRecord;

import java.util.ArrayList;
import java.util.HashMap;

/** The client-report manager: event reports and statistics go through its offline caches to the upload. */
public class b {
    private static b instance;

    private final a config = new a();
    private final c eventCache;
    private final StatCache statCache;

    private b(Context context) {
        eventCache = new c(context);
        statCache = new StatCache(context);
    }

    public static synchronized b a(Context context) {
        if (instance == null) {
            instance = new b(context.getApplicationContext());
        }
        return instance;
    }

    public a a() {
        return config;
    }

    /** A new event report with the given content. */
    public com.xiaomi.a.a.b a(String content) {
        com.xiaomi.a.a.b report = new com.xiaomi.a.a.b();
        report.e = config.b;
        report.a = content;
        return report;
    }

    /** Caches an event report. */
    public synchronized void a(d report) {
        eventCache.a(new HashMap<String, ArrayList<d>>());
        eventCache.a(report);
        eventCache.b();
    }

    /** Caches statistics, merged with those of the same event. */
    public synchronized void a(StatRecord... records) {
        statCache.setCacheMap(new HashMap<String, HashMap<String, PushMessage>>());
        for (StatRecord record : records) {
            statCache.addRecord(record);
        }
        statCache.saveRecords();
    }

    /** Reads the cached reports and statistics back and uploads them. */
    public synchronized void b() {
        eventCache.a();
        statCache.flush();
    }
}
