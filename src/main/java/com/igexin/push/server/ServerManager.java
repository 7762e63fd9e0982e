/*
 * Holds one process-wide ServerSelector created with the class, so every caller of getSelector
 * shares the same failure count and server index.
 */
package com.igexin.push.server;

/** Holds the push-server selector. */
public final class ServerManager {
    private static final ServerManager INSTANCE = new ServerManager();

    private final ServerSelector selector = new ServerSelector();

    private ServerManager() {
    }

    public static ServerManager getInstance() {
        return INSTANCE;
    }

    public ServerSelector getSelector() {
        return selector;
    }
}
