/*
 * Declares the lifecycle a recording plugin drives: check a format, start with an output path and
 * settings, pause, resume, stop, close, and poll amplitude. ScreenCaptureRecorder returns its
 * output path from stop.
 */
package unnamed;

import java.util.Map;

public interface Recorder {
    boolean isSupported(String format);

    void start(String outputPath, String format, int level, int sampleRate, int channelCount, Map<String, Object> options) throws Exception;

    boolean isRecording();

    boolean isPaused();

    void pause();

    void resume();

    String stop();

    void close();

    Map<String, Object> getAmplitude();

    /** The state the plugin sends as events: 0 paused, 1 recording, 2 stopped. */
    default int getStatus() {
        return isPaused() ? 0 : isRecording() ? 1 : 2;
    }
}
