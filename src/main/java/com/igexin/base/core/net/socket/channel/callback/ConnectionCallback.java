package com.igexin.base.core.net.socket.channel.callback;

import java.net.Socket;

/** Outcome of a connect job (com.igexin.net.channel.ConnectTask). */
public interface ConnectionCallback {
    void onConnecting();

    void onSocket(Socket socket);

    void onFailure(Exception exception);

    void onTimeout();

    /** The job ended without a socket (it was cancelled). */
    void onFinish();
}
