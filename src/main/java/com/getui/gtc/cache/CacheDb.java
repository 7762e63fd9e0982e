/*
 * Supplies the cache database's name, read through a string helper, and schema version 1 to
 * AbstractDb.
 */
package com.getui.gtc.cache;

import apkmanager.stringen.v1.H9dee1a04;

import com.getui.gtc.base.db.AbstractDb;

public class CacheDb extends AbstractDb {

    @Override
    public String getDbName() {
        return H9dee1a04._se_v1("").intern();
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
