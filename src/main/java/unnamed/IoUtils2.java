package unnamed;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils2 {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Logger2.error(IoUtils2.class.getSimpleName(), "close failed: " + e.getMessage());
        }
    }
}
