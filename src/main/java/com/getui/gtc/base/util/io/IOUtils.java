package com.getui.gtc.base.util.io;

import android.util.Base64;

import java.io.Closeable;

/** Stream closing and Base64 encoding for the SDK's I/O. */
public final class IOUtils {
    /** Closes a stream, ignoring null and failures. */
    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** Base64 with the given {@link Base64} flags. */
    public static byte[] encode(byte[] data, int flags) {
        return Base64.encode(data, flags);
    }
}
