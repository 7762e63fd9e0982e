// Stand-in for CameraX's androidx.camera.core.ImageAnalysisConfig (AAR only), under its shrunk name z.
package androidx.camera.core;

public final class z {
    public final ImageAnalysis.ImageReaderMode mode;

    public z(ImageAnalysis.ImageReaderMode mode) {
        this.mode = mode;
    }

    /** Builder. */
    public static final class a {
        public ImageAnalysis.ImageReaderMode mode = ImageAnalysis.ImageReaderMode.ACQUIRE_NEXT_IMAGE;

        /** setImageReaderMode. */
        public a j(ImageAnalysis.ImageReaderMode mode) {
            this.mode = mode;
            return this;
        }

        /** build. */
        public z a() {
            return new z(mode);
        }
    }
}
