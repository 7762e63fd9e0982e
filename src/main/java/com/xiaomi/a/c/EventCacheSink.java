package com.xiaomi.a.c;

import com.xiaomi.a.a.ClientReport;

import java.util.ArrayList;
import java.util.HashMap;

/** An offline cache of event reports: reports gathered by group in memory, written to files, flushed for upload. */
public interface EventCacheSink {
    void a(HashMap<String, ArrayList<ClientReport>> messages);

    void a(ClientReport message);

    void b();

    void a();
}
