package unnamed;

import androidx.camera.core.d0;
import androidx.camera.core.v;

public final class CloseOnceImageProxy extends v {
    public boolean closed = false;

    public CloseOnceImageProxy(d0 original) {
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
