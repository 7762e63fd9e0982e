// Stand-in for CameraX's androidx.camera.core.ForwardingImageProxy (AAR only), under its shrunk name v.
package androidx.camera.core;

public abstract class v implements d0 {
    public final d0 image;

    protected v(d0 image) {
        this.image = image;
    }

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
    public int Z() {
        return image.Z();
    }

    @Override
    public a[] q() {
        return image.q();
    }

    @Override
    public b H() {
        return image.H();
    }
}
