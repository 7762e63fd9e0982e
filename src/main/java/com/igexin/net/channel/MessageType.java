package com.igexin.net.channel;

/**
 * Codes of the channel. MSG_* are the {@link SocketHandler} message kinds (sent as the value minus one);
 * CONNECT and DISCONNECT are the changes reported to ConnectionController.handleTypeChange.
 */
public final class MessageType {
    /** Start a connection when none is open or opening. */
    public static final int MSG_CHECK = 1;
    /** The connect attempt timed out. */
    public static final int MSG_TIMEOUT = 2;
    /** A socket is connected: start its reader and writer. */
    public static final int MSG_SOCKET = 3;
    /** A socket job ended: finish once all have ended. */
    public static final int MSG_IDLE = 4;
    /** A socket job failed: close the connection and drop waiting packets. */
    public static final int MSG_INIT = 5;
    /** Report CONNECT: the core connects again. */
    public static final int MSG_RESUME = 6;

    public static final int CONNECT = 1;
    public static final int DISCONNECT = 2;

    private MessageType() {
    }
}
