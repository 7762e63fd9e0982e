package unnamed;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils2 {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger2.warn(IoUtils2.class.getSimpleName(), e.getMessage());
            }
        }
    }
}
