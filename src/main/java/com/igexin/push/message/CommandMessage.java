/*
 * Encodes and decodes the type-26 body with ByteBuffer's default big-endian order. parseFrom and
 * toBytes use the same layout: a 4-byte id, a 1-byte command, three strings each preceded by an
 * unsigned 16-bit length, and then the remaining bytes.
 */
package com.igexin.push.message;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * A type-26 command: its id and command code, then action, client id and content as length-prefixed
 * UTF-8 strings, then the extra data to the end of the body.
 */
public class CommandMessage extends MessageBase {

    public static final int TYPE = 26;
    public int id;
    public int command;
    public String action;
    public String clientId;
    public String content;
    public byte[] extraData;

    public CommandMessage() {
        type = TYPE;
    }

    private static String readString(ByteBuffer buffer) {
        // The mask reads the length as unsigned, so 0xFFFF means 65535 rather than -1. A length
        // larger than the remaining bytes throws BufferUnderflowException.
        int len = buffer.getShort() & 0xFFFF;
        byte[] bytes = new byte[len];
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * A null string is written as length 0 and is read back as an empty string, not null.
     */
    private static byte[] bytesOf(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }

    /** Whether the content is text (a JSON command). */
    public boolean hasTextContent() {
        return content != null;
    }

    @Override
    public void parseFrom(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        id = buffer.getInt();
        // The byte is read as unsigned, giving a value from 0 to 255.
        command = buffer.get() & 0xFF;
        action = readString(buffer);
        clientId = readString(buffer);
        content = readString(buffer);
        extraData = new byte[buffer.remaining()];
        buffer.get(extraData);
    }

    @Override
    public byte[] toBytes() {
        byte[] actionBytes = bytesOf(action);
        byte[] clientIdBytes = bytesOf(clientId);
        byte[] contentBytes = bytesOf(content);
        byte[] extra = extraData == null ? new byte[0] : extraData;
        // 5 covers the id and the command byte, and 6 covers the three 2-byte length prefixes; for
        // example, action "a" with no client id, content or extra data gives 12 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(5 + 6 + actionBytes.length + clientIdBytes.length
                + contentBytes.length + extra.length);
        buffer.putInt(id);
        buffer.put((byte) command);
        buffer.putShort((short) actionBytes.length).put(actionBytes);
        buffer.putShort((short) clientIdBytes.length).put(clientIdBytes);
        buffer.putShort((short) contentBytes.length).put(contentBytes);
        buffer.put(extra);
        return buffer.array();
    }
}
