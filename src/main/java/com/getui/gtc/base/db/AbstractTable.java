package com.getui.gtc.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** A table of an {@link AbstractDb}: its name, the SQL that makes it, and the row calls its subclasses use. */
public abstract class AbstractTable {
    AbstractDb db;

    public abstract String createSql();

    public abstract String getTableName();

    /** Loads what the table keeps in memory; tables without a cache do nothing. */
    public void initCache() {
    }

    final void createIfMissing(SQLiteDatabase database) {
        database.execSQL(createSql());
    }

    public final SQLiteDatabase getReadableDatabase() {
        return this.db.helper().getReadableDatabase();
    }

    public final SQLiteDatabase getWritableDatabase() {
        return this.db.helper().getWritableDatabase();
    }

    /** Inserts or replaces a row; the row id, or -1 on failure. */
    public final long replace(String nullColumnHack, ContentValues values) {
        try {
            return getWritableDatabase().replace(getTableName(), nullColumnHack, values);
        } catch (Exception e) {
            return -1;
        }
    }

    public final Cursor query(String[] columns, String selection, String[] selectionArgs) {
        return getReadableDatabase().query(getTableName(), columns, selection, selectionArgs, null, null, null);
    }
}
