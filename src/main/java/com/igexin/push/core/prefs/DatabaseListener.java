package com.igexin.push.core.prefs;

import android.database.sqlite.SQLiteDatabase;

/** A part of the push core that keeps its state in the push database: told when it opens and closes. */
public interface DatabaseListener {
    default void initTable(SQLiteDatabase database) {
    }

    void loadFromDatabase(SQLiteDatabase database);

    default void saveToDatabase(SQLiteDatabase database) {
    }

    void release();
}
