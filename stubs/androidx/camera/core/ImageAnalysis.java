// Stand-in for CameraX's androidx.camera.core.ImageAnalysis (AAR only): hands camera frames to an analyzer.
package androidx.camera.core;

public class ImageAnalysis extends UseCase {
    public final ImageAnalysisConfig config;
    public Analyzer analyzer;

    public enum ImageReaderMode {
        ACQUIRE_LATEST_IMAGE, ACQUIRE_NEXT_IMAGE
    }

    public ImageAnalysis(ImageAnalysisConfig config) {
        this.config = config;
    }

    public void setAnalyzer(Analyzer analyzer) {
        this.analyzer = analyzer;
    }

    /** Delivers a frame from the camera to the analyzer. */
    public void deliver(ImageProxy image, int rotationDegrees) {
        if (analyzer != null) {
            analyzer.analyze(image, rotationDegrees);
        }
    }

    public interface Analyzer {
        void analyze(ImageProxy image, int rotationDegrees);
    }
}
