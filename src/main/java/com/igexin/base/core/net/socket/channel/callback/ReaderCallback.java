package com.igexin.base.core.net.socket.channel.callback;

/** Outcome of the socket read job (com.igexin.net.channel.SocketReader). */
public interface ReaderCallback {
    void onRead();

    void onFailure(Exception exception);

    void onFinish();
}
