// Stand-in for CameraX's androidx.camera.core.ImageAnalysisConfig (AAR only).
package androidx.camera.core;

public final class ImageAnalysisConfig {
    public final ImageAnalysis.ImageReaderMode mode;

    public ImageAnalysisConfig(ImageAnalysis.ImageReaderMode mode) {
        this.mode = mode;
    }

    public static final class Builder {
        public ImageAnalysis.ImageReaderMode mode = ImageAnalysis.ImageReaderMode.ACQUIRE_NEXT_IMAGE;

        public Builder setImageReaderMode(ImageAnalysis.ImageReaderMode mode) {
            this.mode = mode;
            return this;
        }

        /**
         * Keeps only the reader mode; CameraX's builder also takes resolution and rotation.
         */
        public ImageAnalysisConfig build() {
            return new ImageAnalysisConfig(mode);
        }
    }
}
