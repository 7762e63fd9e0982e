package com.xiaomi.offlinecache;

import com.xiaomi.stats.data.PushMessage;

import java.util.HashMap;

/** An offline cache of statistics: records are merged in memory, saved to files, and flushed for upload. */
public interface CacheSink {
    void setCacheMap(HashMap<String, HashMap<String, PushMessage>> map);

    void addRecord(PushMessage record);

    void saveRecords();

    void flush();
}
