package com.igexin.base.core.net.socket.channel.callback;

import com.igexin.net.channel.Packet;

/** Events of the socket write job (com.igexin.net.channel.SendThread). */
public interface SendCallback {
    /** A packet is about to be written. */
    void onPacket(Packet packet);

    void onFailure(Exception exception);

    void onFinish();
}
