/*
 * Serializes values into an in-memory byte buffer, each as a tag byte, a type byte and then its
 * content; DataOutputStream writes numbers big-endian. Strings and byte arrays are written with an
 * int length first; lists, arrays and maps with an int count first, then their elements. Elements
 * are written recursively with tag 0, and map values with tag 1. Calls of a(value, tag) append to
 * the buffer, and a() with no arguments returns everything written so far.
 */
package com.tencent.bugly.proguard;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

/** A tagged binary writer: each value is its tag, a type byte and its content; containers hold tagged values. */
public class PacketWriter {
    private static final int INT = 0, LONG = 1, FLOAT = 2, DOUBLE = 3, STRING = 4, BYTES = 5, LIST = 6, MAP = 7,
            BOOLEAN = 8;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    /**
     * Changed only through a(String), and used only for strings written after the change.
     */
    private Charset encoding = StandardCharsets.UTF_8;

    /** Names the text encoding; an unknown name keeps UTF-8. */
    public void a(String charsetName) {
        try {
            encoding = Charset.forName(charsetName);
        } catch (RuntimeException e) {
            encoding = StandardCharsets.UTF_8;
        }
    }

    public <T> void a(T value, int tag) {
        try {
            write(value, tag);
        } catch (IOException e) {
            // The IOException is wrapped as unchecked, so callers of a(value, tag) need not
            // declare it.
            throw new IllegalStateException(e);
        }
    }

    private void write(Object value, int tag) throws IOException {
        // The tag goes out as one byte, so only its low 8 bits are kept; for example, tag 256 is
        // written as 0.
        out.writeByte(tag);
        // Short and Byte are widened and written as INT, so they take four bytes each.
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            out.writeByte(INT);
            out.writeInt(((Number) value).intValue());
        } else if (value instanceof Long) {
            out.writeByte(LONG);
            out.writeLong((Long) value);
        } else if (value instanceof Float) {
            out.writeByte(FLOAT);
            out.writeFloat((Float) value);
        } else if (value instanceof Double) {
            out.writeByte(DOUBLE);
            out.writeDouble((Double) value);
        } else if (value instanceof Boolean) {
            out.writeByte(BOOLEAN);
            out.writeBoolean((Boolean) value);
        } else if (value instanceof String) {
            byte[] text = ((String) value).getBytes(encoding);
            out.writeByte(STRING);
            // The length is the encoded byte count, not the character count; for example, "é" in
            // UTF-8 writes length 2.
            out.writeInt(text.length);
            out.write(text);
        } else if (value instanceof byte[]) {
            out.writeByte(BYTES);
            out.writeInt(((byte[]) value).length);
            out.write((byte[]) value);
        } else if (value instanceof Collection) {
            out.writeByte(LIST);
            out.writeInt(((Collection<?>) value).size());
            for (Object item : (Collection<?>) value) {
                write(item, 0);
            }
        } else if (value != null && value.getClass().isArray()) {
            int length = Array.getLength(value);
            out.writeByte(LIST);
            out.writeInt(length);
            for (int i = 0; i < length; i++) {
                write(Array.get(value, i), 0);
            }
        } else if (value instanceof Map) {
            out.writeByte(MAP);
            out.writeInt(((Map<?, ?>) value).size());
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                write(entry.getKey(), 0);
                write(entry.getValue(), 1);
            }
        } else {
            // Null values and types not matched above, including null items inside containers, end
            // here.
            throw new IllegalArgumentException("cannot write " + (value == null ? "null" : value.getClass().getName()));
        }
    }

    /** What was written so far. */
    public byte[] a() {
        return bytes.toByteArray();
    }
}
