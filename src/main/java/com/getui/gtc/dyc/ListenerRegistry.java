/*
 * Holds the process-wide list of config listeners that ConfigStore tells after each save.
 */
package com.getui.gtc.dyc;

import com.getui.gtc.dyc.config.SdkListener;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The listeners told of saved configs. */
public final class ListenerRegistry {
    private static final ListenerRegistry INSTANCE = new ListenerRegistry();
    private final CopyOnWriteArrayList<SdkListener> listeners = new CopyOnWriteArrayList<>();

    public static ListenerRegistry getInstance() {
        return INSTANCE;
    }

    public void register(SdkListener listener) {
        // addIfAbsent keeps a listener equal to one already held from being added, and so told,
        // twice.
        this.listeners.addIfAbsent(listener);
    }

    public void unregister(SdkListener listener) {
        this.listeners.remove(listener);
    }

    void notifyChanged(String key, Map<String, String> config) {
        // Iterates a snapshot, so listeners added or removed during a notification take effect
        // from the next one.
        for (SdkListener listener : this.listeners) {
            listener.onConfigChanged(key, config);
        }
    }
}
