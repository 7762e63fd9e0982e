/*
 * Names the database that backs the cache table and reports schema version 1.
 */
package com.getui.gtc.dim.db;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.db.AbstractDb;

public class CacheDatabase extends AbstractDb {

    @Override
    public String getDbName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
