// Stand-in for CameraX's androidx.camera.core.Preview (AAR only): preview output and torch.
package androidx.camera.core;

import android.graphics.SurfaceTexture;

public class Preview extends UseCase {
    public final PreviewConfig config;
    public OnPreviewOutputUpdateListener listener;
    public boolean torch;

    public Preview(PreviewConfig config) {
        this.config = config;
    }

    public void setOnPreviewOutputUpdateListener(OnPreviewOutputUpdateListener listener) {
        this.listener = listener;
    }

    public boolean isTorchOn() {
        return torch;
    }

    /**
     * Only records the flag; CameraX's Preview switches the camera's torch, and no camera opens
     * here.
     */
    public void enableTorch(boolean on) {
        torch = on;
    }

    public interface OnPreviewOutputUpdateListener {
        void onUpdated(PreviewOutput output);
    }

    public static final class PreviewOutput {
        public final SurfaceTexture surfaceTexture;

        public PreviewOutput(SurfaceTexture surfaceTexture) {
            this.surfaceTexture = surfaceTexture;
        }

        public SurfaceTexture getSurfaceTexture() {
            return surfaceTexture;
        }
    }
}
