package com.heytap.mcssdk.utils;

/** Push settings kept for the process: whether the default notification channel was created. */
public class PushConfig {
    private static final PushConfig INSTANCE = new PushConfig();
    private volatile boolean defaultChannelCreated;

    public static PushConfig getInstance() {
        return INSTANCE;
    }

    public boolean isDefaultChannelCreated() {
        return defaultChannelCreated;
    }

    public void setDefaultChannelCreated(boolean created) {
        this.defaultChannelCreated = created;
    }
}
