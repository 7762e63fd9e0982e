package com.getui.gtc.base.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.getui.gtc.base.GtcProvider;

import java.util.ArrayList;
import java.util.List;

/** A database named by the subclass; its tables are created with it and load their caches once it is open. */
public abstract class AbstractDb {
    private final List<AbstractTable> tables = new ArrayList<>();
    private SQLiteOpenHelper helper;

    public abstract String getDbName();

    public abstract int getVersion();

    /** Adds a table to this database and loads the table's cache. */
    public final synchronized <T extends AbstractTable> T addTable(T table) {
        this.tables.add(table);
        table.db = this;
        if (this.helper != null) {
            table.createIfMissing(this.helper.getWritableDatabase());
        }
        table.initCache();
        return table;
    }

    final synchronized SQLiteOpenHelper helper() {
        if (this.helper == null) {
            this.helper = new SQLiteOpenHelper(GtcProvider.context(), getDbName(), null, getVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (AbstractTable table : tables) {
                        table.createIfMissing(db);
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    onCreate(db);
                }
            };
        }
        return this.helper;
    }
}
