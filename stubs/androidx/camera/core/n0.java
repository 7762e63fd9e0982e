// Stand-in for CameraX's androidx.camera.core.Preview (AAR only), under its shrunk name n0: preview output and torch.
package androidx.camera.core;

import android.graphics.SurfaceTexture;

public class n0 extends UseCase {
    public final o0 config;
    public e listener;
    public boolean torch;

    public n0(o0 config) {
        this.config = config;
    }

    /** setOnPreviewOutputUpdateListener. */
    public void H(e listener) {
        this.listener = listener;
    }

    /** isTorchOn. */
    public boolean F() {
        return torch;
    }

    /** enableTorch. */
    public void C(boolean on) {
        torch = on;
    }

    /** OnPreviewOutputUpdateListener. */
    public interface e {
        void a(f output);
    }

    /** PreviewOutput. */
    public static final class f {
        public final SurfaceTexture surfaceTexture;

        public f(SurfaceTexture surfaceTexture) {
            this.surfaceTexture = surfaceTexture;
        }

        /** getSurfaceTexture. */
        public SurfaceTexture c() {
            return surfaceTexture;
        }
    }
}
