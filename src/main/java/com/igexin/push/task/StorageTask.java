package com.igexin.push.task;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.base.core.task.Task;
import com.igexin.push.core.ConnectionConfig;

/** A write to the push database run on the task engine: the database is opened before the task runs. */
public abstract class StorageTask extends Task {
    protected SQLiteDatabase database;
    protected final ContentValues values;

    public StorageTask() {
        this(null);
    }

    public StorageTask(ContentValues values) {
        this.values = values;
    }

    @Override
    public void prepare() {
        database = ConnectionConfig.Holder.getInstance().dbHelper.getWritableDatabase();
    }
}
