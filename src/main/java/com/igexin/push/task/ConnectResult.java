package com.igexin.push.task;

import com.igexin.push.config.SDKUrlConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The addresses of one channel, fastest probe first, and the connect state kept on them: the address in use
 * (currentIndex), failures since the last good connection and the switch state.
 */
public final class ConnectResult {
    public static final String TAG = ConnectResult.class.getName();

    public enum StateType {
        NORMAL(0), PENDING(1), CONFIRMED(2);

        public final int code;

        StateType(int code) {
            this.code = code;
        }

        public static StateType fromCode(int code) {
            for (StateType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return NORMAL;
        }
    }

    public final Object lock = new Object();
    public final List<AddressEntry> sortedEntries = new ArrayList<AddressEntry>();
    // fastest probe (smallest connect time) first
    public final Comparator<AddressEntry> entryComparator = new Comparator<AddressEntry>() {
        @Override
        public final int compare(AddressEntry first, AddressEntry second) {
            return Long.compare(first.getExpireTime(), second.getExpireTime());
        }
    };
    public final AtomicBoolean stateChanged = new AtomicBoolean(false);
    public volatile StateType state = StateType.NORMAL;
    public int currentIndex;
    public int retryCount;
    public long firstFailTime;
    public long lastFailTime;

    public final void updateEntries(List<AddressEntry> entries) {
        synchronized (lock) {
            sortedEntries.clear();
            if (entries != null) {
                sortedEntries.addAll(entries);
                Collections.sort(sortedEntries, entryComparator);
            }
            currentIndex = 0;
        }
    }

    public final void setState(StateType state) {
        this.state = state;
        stateChanged.set(state == StateType.PENDING);
    }

    /** Before a connect: the address in use becomes the one to connect to. */
    public final void check() {
        synchronized (lock) {
            if (sortedEntries.isEmpty()) {
                return;
            }
            if (currentIndex >= sortedEntries.size()) {
                currentIndex = 0;
            }
            SDKUrlConfig.setConnectAddress(sortedEntries.get(currentIndex).getHost());
        }
    }

    /** After a lost connection: counts the failure and moves on to the next address. */
    public final void reset() {
        synchronized (lock) {
            long now = System.currentTimeMillis();
            if (retryCount == 0) {
                firstFailTime = now;
            }
            retryCount++;
            lastFailTime = now;
            if (!sortedEntries.isEmpty()) {
                currentIndex = (currentIndex + 1) % sortedEntries.size();
            }
        }
    }

    /** When the connection is stopped: forgets the failures. */
    public final void release() {
        synchronized (lock) {
            retryCount = 0;
            firstFailTime = 0L;
            lastFailTime = 0L;
        }
    }
}
