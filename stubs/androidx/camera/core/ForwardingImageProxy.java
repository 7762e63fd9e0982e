// Stand-in for CameraX's androidx.camera.core.ForwardingImageProxy (AAR only).
package androidx.camera.core;

public abstract class ForwardingImageProxy implements ImageProxy {
    public final ImageProxy image;

    protected ForwardingImageProxy(ImageProxy image) {
        this.image = image;
    }

    /**
     * Only forwards close; CameraX's class also notifies its registered close listeners.
     */
    @Override
    public synchronized void close() {
        image.close();
    }

    @Override
    public int getWidth() {
        return image.getWidth();
    }

    @Override
    public int getHeight() {
        return image.getHeight();
    }

    @Override
    public int getFormat() {
        return image.getFormat();
    }

    @Override
    public PlaneProxy[] getPlanes() {
        return image.getPlanes();
    }

    @Override
    public ImageInfo getImageInfo() {
        return image.getImageInfo();
    }
}
