package com.xiaomi.a.c;

import com.xiaomi.a.a.d;

import java.util.ArrayList;
import java.util.HashMap;

/** An offline cache of event reports: reports gathered by group in memory, written to files, flushed for upload. */
public interface a {
    void a(HashMap<String, ArrayList<d>> messages);

    void a(d message);

    void b();

    void a();
}
