/*
 * Stores server-provided settings as rows of a two-column SQLite table keyed by a small integer,
 * and restores them when the database loads. Saves do not write directly. Each save builds a
 * StorageTask whose execute replaces the row for its key, submits it to the TaskScheduler and
 * returns submitTask's result rather than the outcome of the write. loadFromDatabase reads the
 * rows in key order and feeds each value back into ConfigParser, SDKUrlConfig or ServerSettings.
 */
package com.igexin.push.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.base.core.task.TaskScheduler;
import com.igexin.base.log.LogUtil;
import com.igexin.push.core.command.handler.IdcHelper;
import com.igexin.push.core.prefs.DatabaseListener;
import com.igexin.push.task.StorageTask;

import org.json.JSONArray;

/**
 * Keeps the server config in the push database: the config text, the IDC config and the two values server
 * commands change (heartbeat interval, connect timeout). Writes run on the task engine; on open the saved
 * values are applied again.
 */
public final class ConfigManager implements DatabaseListener {
    private static final String TABLE = "config";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_VALUE = "value";

    /**
     * Row ids of the stored values; a row saved under an id that no case below matches is skipped
     * on load.
     */
    private static final int KEY_CONFIG = 1;
    private static final int KEY_IDC_CONFIG = 2;
    private static final int KEY_HEARTBEAT_INTERVAL = 3;
    private static final int KEY_CONNECT_TIMEOUT = 4;

    private static volatile ConfigManager instance;

    private ConfigManager() {
    }

    /**
     * The instance field is volatile, so a thread that skips the lock sees a fully built instance.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    @Override // com.igexin.push.core.prefs.DatabaseListener
    public final void initTable(SQLiteDatabase database) {
        // IF NOT EXISTS lets this run on every open without losing saved rows; id is the primary
        // key, so each key holds one row.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_VALUE + " TEXT)");
    }

    @Override // com.igexin.push.core.prefs.DatabaseListener
    public final void loadFromDatabase(SQLiteDatabase database) {
        Cursor cursor = null;
        try {
            // Ordered by id, so the full config (1) is applied before the heartbeat (3) and
            // connect timeout (4) rows, which then override the values that config carried.
            cursor = database.query(TABLE, new String[]{COLUMN_ID, COLUMN_VALUE}, null, null, null, null, COLUMN_ID);
            while (cursor.moveToNext()) {
                int key = cursor.getInt(0);
                String value = cursor.getString(1);
                // A NULL column is skipped and leaves the current setting.
                if (value == null) {
                    continue;
                }
                switch (key) {
                    case KEY_CONFIG:
                        // false, so loading does not queue the same text to be saved again.
                        ConfigParser.parse(value, false);
                        break;
                    case KEY_IDC_CONFIG:
                        SDKUrlConfig.setIdcConfigUrl(IdcHelper.toConfigUrl(new JSONArray(value)));
                        break;
                    case KEY_HEARTBEAT_INTERVAL:
                        // Text that is not a number throws NumberFormatException; the catch below
                        // logs it, and the rows after it are not applied.
                        ServerSettings.heartbeatInterval = Integer.parseInt(value);
                        break;
                    case KEY_CONNECT_TIMEOUT:
                        ServerSettings.connectTimeout = Integer.parseInt(value);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            LogUtil.log("config load: " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override // com.igexin.push.core.prefs.DatabaseListener
    public final void release() {
    }

    public final boolean saveConfig(String config) {
        return save(KEY_CONFIG, config);
    }

    public final boolean saveIdcConfig(String idcConfig) {
        return save(KEY_IDC_CONFIG, idcConfig);
    }

    /** Keeps ServerSettings.heartbeatInterval. */
    public final boolean saveHeartbeatInterval() {
        // The value is turned into text now, so a change to the field before the task runs is not
        // written by this save.
        return save(KEY_HEARTBEAT_INTERVAL, String.valueOf(ServerSettings.heartbeatInterval));
    }

    /** Keeps ServerSettings.connectTimeout. */
    public final boolean saveConnectTimeout() {
        return save(KEY_CONNECT_TIMEOUT, String.valueOf(ServerSettings.connectTimeout));
    }

    private boolean save(final int key, final String value) {
        return TaskScheduler.getInstance().submitTask(new StorageTask() {
            @Override
            public final void execute() {
                ContentValues contentValues = new ContentValues();
                contentValues.put(COLUMN_ID, key);
                contentValues.put(COLUMN_VALUE, value);
                // SQLite replace removes any row with the same id and inserts this one, so each
                // key keeps only its latest value.
                database.replace(TABLE, null, contentValues);
            }
        }, false, true);
    }
}
