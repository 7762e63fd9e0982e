/*
 * Wraps an ImageProxy so repeated close calls reach the underlying image only once; the
 * synchronized check-and-set makes concurrent closes collapse into one.
 */
package unnamed;

import androidx.camera.core.ImageProxy;
import androidx.camera.core.ForwardingImageProxy;

public final class CloseOnceImageProxy extends ForwardingImageProxy {
    public boolean closed = false;

    public CloseOnceImageProxy(ImageProxy original) {
        super(original);
    }

    @Override
    public synchronized void close() {
        if (!closed) {
            closed = true;
            super.close();
        }
    }
}
