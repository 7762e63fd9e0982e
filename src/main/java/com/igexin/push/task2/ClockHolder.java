package com.igexin.push.task2;

import com.igexin.push.c.BackOffDelayProvider;
import com.igexin.push.core.CoreConfig;

/**
 * Holds the delay provider the reconnect timer takes its delays from (the back-off, {@link d}).
 * enabled: set from the server config; the polling timer then puts the back-off back in place.
 */
public final class ClockHolder {
    public volatile DelayProvider clock = new BackOffDelayProvider();
    public volatile boolean enabled;

    private ClockHolder() {
    }

    /** Starts the back-off again from its first step (after a heartbeat answer, a network change, a closed stream). */
    public final void sync() {
        CoreConfig.reconnectInterval = 0L;
    }

    public static final class Holder {
        private static final ClockHolder INSTANCE = new ClockHolder();

        private Holder() {
        }

        public static ClockHolder getInstance() {
            return INSTANCE;
        }
    }
}
