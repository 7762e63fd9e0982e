package unnamed;

import androidx.camera.core.d0;

public interface ImageCaptureListener {
    void onImageAvailable(d0 image);
}
