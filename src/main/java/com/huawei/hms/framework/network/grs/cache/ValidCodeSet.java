/*
 * Fixed set of four decoded source codes added at construction; CountryResolver uses it to filter
 * list tokens.
 */
package com.huawei.hms.framework.network.grs.cache;

import apkmanager.stringen.v1.H9dee1a04;

import java.util.HashSet;

final class ValidCodeSet extends HashSet<String> {
    public ValidCodeSet(int initialCapacity) {
        super(initialCapacity);
        add(H9dee1a04._se_v1("").intern());
        add(H9dee1a04._se_v1("").intern());
        add(H9dee1a04._se_v1("").intern());
        add(H9dee1a04._se_v1("").intern());
    }
}
