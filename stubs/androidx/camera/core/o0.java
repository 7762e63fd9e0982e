// Stand-in for CameraX's androidx.camera.core.PreviewConfig (AAR only), under its shrunk name o0.
package androidx.camera.core;

import android.util.Rational;
import android.util.Size;

public final class o0 {
    public final Rational aspectRatio;
    public final Size resolution;

    public o0(Rational aspectRatio, Size resolution) {
        this.aspectRatio = aspectRatio;
        this.resolution = resolution;
    }

    /** Builder. */
    public static final class a {
        public Rational aspectRatio;
        public Size resolution;

        /** setTargetAspectRatio. */
        public a m(Rational aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        /** setTargetResolution. */
        public a p(Size resolution) {
            this.resolution = resolution;
            return this;
        }

        /** build. */
        public o0 a() {
            return new o0(aspectRatio, resolution);
        }
    }
}
