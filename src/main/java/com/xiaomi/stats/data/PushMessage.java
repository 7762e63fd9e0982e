package com.xiaomi.stats.data;

/** A statistics item of one group (the group's id and name choose its cache file). */
public class PushMessage {
    public int groupId;
    public String groupName;
}
