package com.xiaomi.a.b;

import android.content.Context;

import com.xiaomi.a.a.ClientReportConfig;
import com.xiaomi.a.a.ClientReport;
import com.xiaomi.a.c.EventCache;
import com.xiaomi.offlinecache.StatCache;
import com.xiaomi.stats.data.PushMessage;
import com.xiaomi.stats.data.StatRecord;

import java.util.ArrayList;
import java.util.HashMap;

/** The client-report manager: event reports and statistics go through its offline caches to the upload. */
public class ClientReportManager {
    private static ClientReportManager instance;

    private final ClientReportConfig config = new ClientReportConfig();
    private final EventCache eventCache;
    private final StatCache statCache;

    private ClientReportManager(Context context) {
        eventCache = new EventCache(context);
        statCache = new StatCache(context);
    }

    public static synchronized ClientReportManager a(Context context) {
        if (instance == null) {
            instance = new ClientReportManager(context.getApplicationContext());
        }
        return instance;
    }

    public ClientReportConfig a() {
        return config;
    }

    /** A new event report with the given content. */
    public com.xiaomi.a.a.EventReport a(String content) {
        com.xiaomi.a.a.EventReport report = new com.xiaomi.a.a.EventReport();
        report.e = config.b;
        report.a = content;
        return report;
    }

    /** Caches an event report. */
    public synchronized void a(ClientReport report) {
        eventCache.a(new HashMap<String, ArrayList<ClientReport>>());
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
