// Stand-in for CameraX's androidx.camera.core.ImageAnalysis (AAR only): hands camera frames to an analyzer.
package androidx.camera.core;

public class ImageAnalysis extends UseCase {
    public final z config;
    public b analyzer;

    public enum ImageReaderMode {
        ACQUIRE_LATEST_IMAGE, ACQUIRE_NEXT_IMAGE
    }

    public ImageAnalysis(z config) {
        this.config = config;
    }

    /** setAnalyzer. */
    public void B(b analyzer) {
        this.analyzer = analyzer;
    }

    /** Delivers a frame from the camera to the analyzer. */
    public void deliver(d0 image, int rotationDegrees) {
        if (analyzer != null) {
            analyzer.a(image, rotationDegrees);
        }
    }

    /** Analyzer. */
    public interface b {
        void a(d0 image, int rotationDegrees);
    }
}
