package com.igexin.push.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.igexin.push.config.ConfigManager;
import com.igexin.push.core.prefs.ChannelManager;
import com.igexin.push.core.prefs.DatabaseListener;
import com.igexin.push.core.prefs.MessageCache;

/**
 * The push database. Its listeners (ConfigManager, ChannelManager, MessageCache) set up their tables when it is
 * created and load their state in open(). Queries take column names and values that are matched for equality.
 */
public final class DbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "push.db";
    private static final int DATABASE_VERSION = 1;

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private static DatabaseListener[] listeners() {
        return new DatabaseListener[]{ConfigManager.getInstance(), ChannelManager.getInstance(), MessageCache.getInstance()};
    }

    // "a = ? AND b = ?" for the given columns; null matches every row
    private static String where(String[] whereCols) {
        if (whereCols == null || whereCols.length == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < whereCols.length; i++) {
            if (i > 0) {
                builder.append(" AND ");
            }
            builder.append(whereCols[i]).append(" = ?");
        }
        return builder.toString();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (DatabaseListener listener : listeners()) {
            listener.initTable(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Opens the database and has the listeners load their state (after the open, so their writes can reopen it). */
    public SQLiteDatabase open() {
        SQLiteDatabase db = getWritableDatabase();
        for (DatabaseListener listener : listeners()) {
            listener.loadFromDatabase(db);
        }
        return db;
    }

    public Cursor query(String table, String[] whereCols, String[] whereArgs, String orderBy) {
        return getReadableDatabase().query(table, null, where(whereCols), whereArgs, null, null, orderBy);
    }

    public int update(String table, ContentValues values, String[] whereCols, String[] whereArgs) {
        return getWritableDatabase().update(table, values, where(whereCols), whereArgs);
    }

    public int delete(String table, String[] whereCols, String[] whereArgs) {
        return getWritableDatabase().delete(table, where(whereCols), whereArgs);
    }
}
