/*
 * Keeps per-key sync times, update times and retry counts in a database table and mirrors them in
 * int-keyed sparse arrays. initCache loads the queried rows into the arrays. The getters read only
 * the arrays and return 0 for a key with no stored value. The save methods write a row with
 * replace and change the arrays only when replace does not return -1, so memory follows the writes
 * that went through.
 */
package com.getui.gtc.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;
import android.util.SparseIntArray;

import apkmanager.stringen.v1.H9dee1a04;

import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.log.GtcLogger;

public class LastTimesTable extends AbstractTable {

    /**
     * In-memory copies of the stored values, keyed by the int type; filled by initCache and by the
     * two save methods.
     */
    private SparseArray<Long> syncTimes = new SparseArray<>();
    private SparseArray<Long> updateTimes = new SparseArray<>();
    private SparseIntArray retryCounts = new SparseIntArray();

    /**
     * 获取上次同步时间
     */
    public final long getSyncTime(int key) {
        // SparseArray.get returns null for an absent key, so the null check turns that into 0.
        Long time = syncTimes.get(key);
        if (time == null) {
            return 0L;
        }
        return time;
    }

    /**
     * 存储上次同步时间
     */
    public final void saveSyncTime(int key, long time) {
        ContentValues values = new ContentValues();
        values.put(H9dee1a04._se_v1("").intern(), key);
        // The time goes in as a decimal string, which initCache parses back with Long.parseLong.
        values.put(H9dee1a04._se_v1("").intern(), String.valueOf(time));
        // A result of -1 is treated as a failed write, so the cached time changes only after a
        // replace that did not return -1.
        long id = replace(null, values);
        if (id != -1) {
            syncTimes.put(key, time);
        }
    }

    /**
     * 存储更新时间和重试次数
     */
    public final void saveUpdateState(int type, long time, int retryCount) {
        ContentValues values = new ContentValues();
        values.put(H9dee1a04._se_v1("").intern(), type);
        values.put(H9dee1a04._se_v1("").intern(), String.valueOf(time));
        values.put(H9dee1a04._se_v1("").intern(), retryCount);
        // As in saveSyncTime, the time is stored as a string, and both arrays are updated only
        // when replace does not return -1.
        long id = replace(null, values);
        if (id != -1) {
            updateTimes.put(type, time);
            retryCounts.put(type, retryCount);
        }
    }

    /**
     * 获取更新时间
     */
    public final long getUpdateTime(int type) {
        Long time = updateTimes.get(type);
        if (time == null) {
            return 0L;
        }
        return time;
    }

    /**
     * 获取更新重试次数
     */
    public final int getRetryCount(int type) {
        // SparseIntArray.get returns 0 for an absent key, so an unknown type reads as zero
        // retries.
        return retryCounts.get(type);
    }

    @Override
    public String createSql() {
        return H9dee1a04._se_v1("").intern();
    }

    @Override
    public String getTableName() {
        return H9dee1a04._se_v1("").intern();
    }

    @Override
    public void initCache() {
        // These column names serve both the query projection and the per-row index lookups below.
        String retryCount = H9dee1a04._se_v1("").intern();
        String lastUpdate = H9dee1a04._se_v1("").intern();
        String lastSync = H9dee1a04._se_v1("").intern();
        String type = H9dee1a04._se_v1("").intern();

        Cursor cursor = null;
        try {
            cursor = query(new String[]{ type, lastSync, lastUpdate, retryCount }, null, null);
            // A null cursor means there is nothing to load, and the arrays keep what they already
            // hold.
            if (cursor == null) {
                return;
            }

            while (cursor.moveToNext()) {
                int key = cursor.getInt(cursor.getColumnIndex(type));

                // Each time column is parsed in its own try, so a bad value skips only that entry.
                // For example, a row whose sync text is not a number still loads its update time
                // and retry count.
                try {
                    long syncTime = Long.parseLong(cursor.getString(cursor.getColumnIndex(lastSync)));
                    syncTimes.put(key, syncTime);
                } catch (Exception e) {
                    // ignore, 不处理任何错误
                }

                try {
                    long updateTime = Long.parseLong(cursor.getString(cursor.getColumnIndex(lastUpdate)));
                    updateTimes.put(key, updateTime);
                } catch (Exception e) {
                    // ignore, 不处理任何错误
                }

                // The retry count has no guard of its own. An exception here reaches the outer
                // catch and ends the loop, so later rows are not loaded.
                int count = cursor.getInt(cursor.getColumnIndex(retryCount));
                retryCounts.put(key, count);
            }
        } catch (Exception e) {
            // Failures are logged as warnings, not thrown, and the arrays keep whatever rows were
            // loaded before the failure.
            GtcLogger.warn(e);
        } finally {
            // Closes the cursor whenever one was returned, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
