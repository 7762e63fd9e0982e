package com.xiaomi.push;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/** The event-report cache's file helpers, through {@link IoUtils}. */
public class FileHelper {
    public static void a(Closeable closeable) {
        IoUtils.closeQuietly(closeable);
    }

    public static void b(File file) throws IOException {
        IoUtils.prepareFile(file);
    }
}
