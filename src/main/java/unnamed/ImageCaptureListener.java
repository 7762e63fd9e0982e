/*
 * Receives each captured camera image as an ImageProxy.
 */
package unnamed;

import androidx.camera.core.ImageProxy;

public interface ImageCaptureListener {
    void onImageAvailable(ImageProxy image);
}
