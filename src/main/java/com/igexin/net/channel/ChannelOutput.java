package com.igexin.net.channel;

import java.io.OutputStream;

/** The socket's output stream, written by {@link SendThread}. */
public final class ChannelOutput {
    public final OutputStream outputStream;

    public ChannelOutput(OutputStream outputStream) {
        this.outputStream = outputStream;
    }
}
