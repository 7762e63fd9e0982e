package com.getui.gtc.dim;

import android.content.Context;
import android.content.SharedPreferences;

import com.getui.gtc.base.GtcProvider;

/** Device-info settings that the server config sets (by group and key) and the network layer reads. */
public final class DimManager {
    private static final DimManager INSTANCE = new DimManager();

    public static DimManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return GtcProvider.context().getSharedPreferences("gtc_dim", Context.MODE_PRIVATE);
    }

    /** Stores a value of a config group under its key. */
    public void set(String group, String key, String value) {
        preferences().edit().putString(key, value).putString(key + "#group", group).apply();
    }

    public Object get(DimRequest request) {
        return preferences().getString(request.key, null);
    }
}
