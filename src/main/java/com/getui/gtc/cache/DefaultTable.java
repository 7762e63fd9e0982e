/*
 * Defines a table for AbstractTable by returning its creation SQL and its table name, both read
 * through the same string helper.
 */
package com.getui.gtc.cache;

import apkmanager.stringen.v1.H9dee1a04;

import com.getui.gtc.base.db.AbstractTable;

public class DefaultTable extends AbstractTable {

    @Override
    public String createSql() {
        return H9dee1a04._se_v1("").intern();
    }

    @Override
    public String getTableName() {
        return H9dee1a04._se_v1("").intern();
    }
}
