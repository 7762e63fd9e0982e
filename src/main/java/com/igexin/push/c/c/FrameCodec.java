package com.igexin.push.c.c;

import com.igexin.base64.ChainNode;
import com.igexin.net.channel.StreamReader;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The channel's frame codec, below the message codec {@link com.igexin.push.c.a.MessageCodec}: a frame goes out as its type, flag
 * and sub type (a byte each), the body's length (an int) and the body, and is read back from the socket the same way.
 */
public final class FrameCodec extends ChainNode {

    public FrameCodec() {
        super("", (byte) 0);
    }

    @Override
    public Object apply(Object obj) {
        Frame frame = (Frame) obj;
        return ByteBuffer.allocate(7 + frame.body.length).put(frame.type).put((byte) frame.flag)
                .put(frame.subType).putInt(frame.body.length).put(frame.body).array();
    }

    @Override
    public Object transform(Object obj) throws IOException {
        StreamReader in = (StreamReader) obj;
        byte[] head = new byte[7];
        in.readFully(head);
        ByteBuffer buffer = ByteBuffer.wrap(head);
        Frame frame = new Frame();
        frame.type = buffer.get();
        frame.flag = buffer.get();
        frame.subType = buffer.get();
        frame.body = new byte[buffer.getInt()];
        if (frame.body.length > 0) {
            in.readFully(frame.body);
        }
        return frame;
    }
}
