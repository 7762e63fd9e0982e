package com.igexin.b.a.b.a.a;

import com.igexin.base64.ChainNode;

/** The socket connect task: the address to reach and the codec chain its frames go through. */
public final class SocketConnectTask extends com.igexin.b.a.b.ServerConnectTask {
    public final ChainNode c;

    public SocketConnectTask(String address, ChainNode node) {
        this.b = address;
        this.c = node;
    }
}
