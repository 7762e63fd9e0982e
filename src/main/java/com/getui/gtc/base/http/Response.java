/*
 * Holds a finished response's status code and raw body bytes; body() wraps those same bytes for
 * reading as text or writing to a file, and returns null when there are none.
 */
package com.getui.gtc.base.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** An HTTP response: its code and body bytes. */
public final class Response {
    public final int code;
    private final byte[] body;

    public Response(int code, byte[] body) {
        this.code = code;
        this.body = body;
    }

    public byte[] getBody() {
        return this.body;
    }

    public Body body() {
        return this.body == null ? null : new Body();
    }

    /** The body as text or as a file. */
    public final class Body {
        public String string() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public void file(File file) throws IOException {
            // FileOutputStream replaces any existing content of the file.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(body);
            }
        }
    }
}
