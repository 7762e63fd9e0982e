package com.igexin.push.core;

import com.igexin.push.config.ServerSettings;

/** The push connection's current state, moved on by connection events (heartbeat, network change, stop, disconnect). */
public final class StateMachine {
    public enum State {
        HEARTBEAT, NETWORK_CHANGED, STOPPED, DISCONNECTED
    }

    /** The built-in heartbeat interval, used while the config sets none. */
    private static final long DEFAULT_INTERVAL_MS = 240000L;

    private static final StateMachine INSTANCE = new StateMachine();
    private volatile State state = State.STOPPED;

    private StateMachine() {
    }

    public static StateMachine getInstance() {
        return INSTANCE;
    }

    public void transition(State next) {
        state = next;
    }

    public State getState() {
        return state;
    }

    /** The heartbeat interval in milliseconds: the configured one (seconds) or the built-in one. */
    public long getInterval() {
        return ServerSettings.heartbeatInterval > 0 ? ServerSettings.heartbeatInterval * 1000L : DEFAULT_INTERVAL_MS;
    }
}
