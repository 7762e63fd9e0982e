/*
 * Copies an input stream to its end into an output stream through an 8192-byte buffer and returns
 * the byte count. Neither stream is flushed or closed.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Stream copying. */
public final class StreamCopier {
    public static void write(byte[] data, OutputStream out) throws IOException {
        out.write(data);
    }

    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        return total;
    }
}
