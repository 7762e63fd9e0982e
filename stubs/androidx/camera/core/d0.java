// Stand-in for CameraX's androidx.camera.core.ImageProxy (AAR only), under its shrunk name d0.
package androidx.camera.core;

import java.nio.ByteBuffer;

public interface d0 extends AutoCloseable {
    @Override
    void close();

    int getWidth();

    int getHeight();

    /** getFormat. */
    int Z();

    /** getPlanes. */
    a[] q();

    /** getImageInfo. */
    b H();

    /** PlaneProxy. */
    interface a {
        /** getBuffer. */
        ByteBuffer n();
    }

    /** ImageInfo. */
    interface b {
        Object getTag();
    }
}
