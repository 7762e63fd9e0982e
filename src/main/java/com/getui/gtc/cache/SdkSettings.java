/*
 * Keeps one process-wide DataManager, built on the first getInstance(), that holds the local store
 * and the download limits; the limits live in their own preferences file, with two entries per
 * action id.
 */
package com.getui.gtc.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.getui.gtc.base.GtcProvider;

/** The SDK's settings: the local store and the per-action download limits. */
public final class SdkSettings {
    public static final class DataManager {
        private static DataManager instance;
        public final LocalStore localStore;
        public final DownloadLimits downloadLimits;

        private DataManager() {
            this.localStore = LocalStore.create();
            this.downloadLimits = new DownloadLimits(GtcProvider.context());
        }

        /**
         * Synchronized so that threads racing on the first call build only one DataManager; the
         * constructor reads GtcProvider.context(), so that context must be ready before the first
         * call.
         */
        public static synchronized DataManager getInstance() {
            if (instance == null) {
                instance = new DataManager();
            }
            return instance;
        }
    }

    /** How many downloads each action made in its current window, and when the window's last one was. */
    public static final class DownloadLimits {
        private final SharedPreferences preferences;

        DownloadLimits(Context context) {
            this.preferences = context.getSharedPreferences("gtc_download_limits", Context.MODE_PRIVATE);
        }

        public int getCount(int actionId) {
            return this.preferences.getInt("count_" + actionId, 0);
        }

        public long getLastTime(int actionId) {
            return this.preferences.getLong("time_" + actionId, 0L);
        }

        /**
         * Both keys go through one editor and one apply(), so they are written together; action 7
         * uses "time_7" and "count_7", and an action never written reads as 0 and 0.
         */
        public void update(int actionId, long lastTime, int count) {
            this.preferences.edit().putLong("time_" + actionId, lastTime).putInt("count_" + actionId, count).apply();
        }
    }
}
