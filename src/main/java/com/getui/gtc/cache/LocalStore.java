package com.getui.gtc.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.getui.gtc.base.GtcProvider;

/** The SDK's persisted ids, report records and report times, each stored under its numeric key. */
public final class LocalStore {
    public String clientId;
    public String generatedId;
    public String records;
    public long lastReportTime;
    public long lastDeviceInfoTime;
    private final SharedPreferences preferences;

    LocalStore(Context context) {
        this.preferences = context.getSharedPreferences("gtc_local_store", Context.MODE_PRIVATE);
        this.clientId = this.preferences.getString("4", null);
        this.generatedId = this.preferences.getString("9", null);
        this.records = this.preferences.getString("7", null);
        this.lastReportTime = Long.parseLong(this.preferences.getString("6", "0"));
        this.lastDeviceInfoTime = Long.parseLong(this.preferences.getString("15", "0"));
    }

    /** Stores a value under its key; false where it could not be written. */
    public boolean update(int key, Object value) {
        return this.preferences.edit().putString(String.valueOf(key), String.valueOf(value)).commit();
    }

    public boolean save(int key, String value) {
        return update(key, value);
    }

    /** Replaces the report records. */
    public boolean save(String records) {
        this.records = records;
        return update(7, records);
    }

    static LocalStore create() {
        return new LocalStore(GtcProvider.context());
    }
}
