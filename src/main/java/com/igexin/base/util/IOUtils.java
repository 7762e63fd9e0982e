/*
 * Static helper for closing streams; it has no instances.
 */
package com.igexin.base.util;

import java.io.Closeable;

public final class IOUtils {
    private IOUtils() {
    }

    /** Closes the stream, if any, ignoring errors. */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Any Throwable from close is swallowed, so the caller always carries on.
            closeable.close();
        } catch (Throwable ignored) {
        }
    }
}
