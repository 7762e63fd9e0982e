package com.igexin.push.core;

/** The push connection's current state, moved on by connection events (heartbeat, network change, stop, disconnect). */
public final class StateMachine {
    public enum State {
        HEARTBEAT, NETWORK_CHANGED, STOPPED, DISCONNECTED
    }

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
}
