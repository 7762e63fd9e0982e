/*
 * Drives a MediaRecorder through setup, recording, pause and release, with boolean flags that
 * mirror its state for the Recorder status queries. start first closes any earlier session, and
 * both stop and close end by releasing the recorder.
 */
package unnamed;

import android.app.Activity;
import android.media.MediaRecorder;

import java.util.HashMap;
import java.util.Map;

/** Records video from a surface into an MP4 file; ScreenRecorderPlugin's recorder for non-audio formats. */
public class ScreenCaptureRecorder implements Recorder {
    public final Activity activity;
    public MediaRecorder mediaRecorder;
    public String outputPath;
    public boolean recording;
    public boolean paused;

    public ScreenCaptureRecorder(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isSupported(String format) {
        return format != null && format.startsWith("video/");
    }

    @Override
    public void start(String outputPath, String format, int width, int height, int frameRate, Map<String, Object> options) throws Exception {
        // Stops and releases any earlier session before the new recorder replaces it.
        close();
        this.outputPath = outputPath;
        mediaRecorder = new MediaRecorder(activity);
        // MediaRecorder needs this order: source, then output format, then encoder and size
        // settings, then output file, prepare and start.
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setVideoSize(width, height);
        mediaRecorder.setVideoFrameRate(frameRate);
        mediaRecorder.setOutputFile(outputPath);
        mediaRecorder.prepare();
        mediaRecorder.start();
        // Set only after start returns. If a setup step throws, the flag stays false and the
        // partly set up recorder is released by the next close or start.
        recording = true;
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void pause() {
        // A pause is passed on only while recording, and paused is cleared again by resume or
        // close.
        if (recording) {
            mediaRecorder.pause();
            paused = true;
        }
    }

    @Override
    public void resume() {
        if (paused) {
            mediaRecorder.resume();
            paused = false;
        }
    }

    @Override
    public String stop() {
        // A failing stop is held back so that close still releases the recorder before the failure
        // is rethrown.
        RuntimeException failure = null;
        if (mediaRecorder != null && recording) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                failure = e;
            }
            // Cleared before close so that close does not call stop a second time.
            recording = false;
        }
        close();
        if (failure != null) {
            throw failure;
        }
        return outputPath;
    }

    @Override
    public void close() {
        if (mediaRecorder != null) {
            try {
                if (recording) {
                    mediaRecorder.stop();
                }
            } catch (RuntimeException ignored) {
            } finally {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
        recording = false;
        paused = false;
    }

    @Override
    public Map<String, Object> getAmplitude() {
        // Reports no levels and returns a new empty map each time.
        return new HashMap<>();
    }
}
