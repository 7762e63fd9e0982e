/*
 * Holds a single shared list of string tags, created eagerly by the nested Holder and exposed
 * through getInstance; callers read copies of the list or ask whether it has entries.
 */
package com.vivo.push.tags;

import apkmanager.stringen.v1.H9dee1a04;

import java.util.ArrayList;

public final class TagList {
    private static String[] lookupKeys = {H9dee1a04._se_v1("")
            .intern(), H9dee1a04._se_v1("")
            .intern(), H9dee1a04._se_v1("")
            .intern(), H9dee1a04._se_v1("")
            .intern()};
    private ArrayList<String> items = null;

    private TagList() {
        items = new ArrayList<String>();
    }

    /**
     * Lets Holder build the instance through the private constructor; the byte value is not used.
     */
    public TagList(byte ignored) {
        this();
    }

    public static TagList getInstance() {
        return Holder.getInstance();
    }

    /**
     * Returns a copy, so callers cannot change the shared list.
     */
    public final ArrayList<String> getItems() {
        return new ArrayList<String>(items);
    }

    public final boolean hasItems() {
        return items != null && items.size() != 0;
    }

    public static final class Holder {
        private static TagList instance = new TagList((byte) 0);

        public static TagList getInstance() {
            return Holder.instance;
        }
    }
}
