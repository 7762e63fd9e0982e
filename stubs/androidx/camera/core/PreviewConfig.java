// Stand-in for CameraX's androidx.camera.core.PreviewConfig (AAR only).
package androidx.camera.core;

import android.util.Rational;
import android.util.Size;

public final class PreviewConfig {
    public final Rational aspectRatio;
    public final Size resolution;

    public PreviewConfig(Rational aspectRatio, Size resolution) {
        this.aspectRatio = aspectRatio;
        this.resolution = resolution;
    }

    public static final class Builder {
        public Rational aspectRatio;
        public Size resolution;

        public Builder setTargetAspectRatio(Rational aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            this.resolution = resolution;
            return this;
        }

        /**
         * Keeps only the ratio and resolution; CameraX's builder also sets lens facing, rotation
         * and more.
         */
        public PreviewConfig build() {
            return new PreviewConfig(aspectRatio, resolution);
        }
    }
}
