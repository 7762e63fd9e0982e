package com.igexin.push.core.wake;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.CoreConfig;
import com.igexin.sdk.PushActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton holding pending messages by key.
 * Registers pending messages and launches/dismisses them.
 */
public final class WakeManager {

    private static WakeManager instance;
    private Map<Long, PendingMessage> pendingWakes;

    private WakeManager() {
        pendingWakes = new HashMap<Long, PendingMessage>();
    }

    /**
     * Returns the singleton instance of the WakeManager, creating it if necessary.
     */
    public static WakeManager getInstance() {
        if (instance == null) {
            instance = new WakeManager();
        }
        return instance;
    }

    /**
     * Stores a wake message and launches it by starting the PushActivity with its key.
     */
    private void launchWake(PendingMessage wakeMessage) {
        if (wakeMessage == null) {
            return;
        }
        pendingWakes.put(wakeMessage.getKey(), wakeMessage);
        Intent intent = new Intent(CoreConfig.context, PushActivity.class);
        Long key = wakeMessage.getKey();
        intent.putExtra(StringDecoder.decode("").intern(), key);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CoreConfig.context.startActivity(intent);
    }

    /**
     * Dismisses a wake message by removing it from pending wakes.
     */
    private void dismissWake(PendingMessage wakeMessage) {
        if (wakeMessage == null) {
            return;
        }
        removeWake(wakeMessage);
    }

    /**
     * Registers a wake message as pending.
     */
    private void registerWake(PendingMessage wakeMessage) {
        if (wakeMessage == null) {
            return;
        }
        pendingWakes.put(wakeMessage.getKey(), wakeMessage);
    }

    public final PendingMessage getWake(Long key) {
        return pendingWakes.get(key);
    }

    public final void removeWake(PendingMessage wakeMessage) {
        if (wakeMessage != null) {
            pendingWakes.remove(wakeMessage.getKey());
        }
    }
}
