/*
 * Stream helpers: read a stream to its end into a byte array, and close a resource, logging any
 * IOException instead of throwing it.
 */
package com.huawei.hms.framework.common;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class IoUtils {
    public static byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // Reads until read returns -1; the input is not closed here, so the caller still owns it.
        while ((len = input.read(buffer)) != -1) {
            output.write(buffer, 0, len);
        }
        return output.toByteArray();
    }

    /**
     * Null is ignored; a failed close is logged as a warning with only its message.
     */
    public static void closeSecure(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger.w(IoUtils.class.getSimpleName(), e.getMessage());
            }
        }
    }
}
