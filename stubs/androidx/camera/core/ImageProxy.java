// Stand-in for CameraX's androidx.camera.core.ImageProxy (AAR only).
package androidx.camera.core;

import java.nio.ByteBuffer;

public interface ImageProxy extends AutoCloseable {
    @Override
    void close();

    int getWidth();

    int getHeight();

    int getFormat();

    PlaneProxy[] getPlanes();

    ImageInfo getImageInfo();

    /**
     * Only a buffer; CameraX's planes also give row and pixel strides.
     */
    interface PlaneProxy {
        ByteBuffer getBuffer();
    }

    interface ImageInfo {
        Object getTag();
    }
}
