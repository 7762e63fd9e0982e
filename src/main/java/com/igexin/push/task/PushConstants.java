package com.igexin.push.task;

/** Settings of the server-address probing: channel types, probe results and the timer gaps. */
public final class PushConstants {
    /** Gap between two runs of the address-refresh timer ({@link KeepAliveTask}), in ms. */
    public static long keepAliveIntervalMillis = 3600000L;
    /** How long a probed address is used before its host is resolved again, in ms. */
    public static long addressTtl = 3600000L;

    private PushConstants() {
    }

    /** Which network an address channel serves. */
    public static final class ChannelType {
        public static final int CHANNEL_A = 1;
        public static final int CHANNEL_B = 2;

        private ChannelType() {
        }
    }

    /** Outcome of one address probe. */
    public static final class ConnectResult {
        public static final int SUCCESS = 0;
        public static final int TIMEOUT = 1;

        private ConnectResult() {
        }
    }
}
