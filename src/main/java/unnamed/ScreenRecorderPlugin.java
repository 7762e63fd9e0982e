/*
 * Handles calls from a Flutter method channel that control a recorder: starting, pausing,
 * resuming, stopping, status queries, support checks, permission requests and release. Each call
 * is answered through its Result. onMethodCall maps the method name to a case index and then acts
 * on the shared recorder field, which a start call closes and replaces. Pause, resume, start and
 * stop also push a state code to the event sink, which onListen sets and onCancel clears. An
 * audio-permission request keeps its Result in pendingResult until onRequestPermissionsResult
 * answers it for request code 1001.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;

import apkmanager.stringen.v1.StringDecoder;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class ScreenRecorderPlugin implements MethodChannel.MethodCallHandler,
        EventChannel.StreamHandler, PluginRegistry.RequestPermissionsResultListener {

    public final Activity activity;
    /**
     * This is the current recorder, which is null until the first start call and is replaced on
     * every later start.
     */
    public Recorder recorder;

    /**
     * Set by onListen and cleared by onCancel; sendEvent drops events while it is null.
     */
    public EventChannel.EventSink eventSink;

    /**
     * This is the Result of an audio-permission request still waiting for an answer; only one is
     * kept, so a later request replaces it.
     */
    public MethodChannel.Result pendingResult;

    public ScreenRecorderPlugin(Activity activity) {
        this.activity = activity;
    }

    public final void requestAudioPermission() {
        String[] permissions = new String[]{StringDecoder._se_v1("").intern()};
        // 1001 is the request code that onRequestPermissionsResult checks to recognise this
        // request.
        PermissionRequester.requestPermissions(activity, permissions, 1001);
    }

    /**
     * Closes the recorder if there is one and clears pendingResult; the recorder field still holds
     * its reference afterwards.
     */
    public void releaseRecorder() {
        if (recorder != null) {
            recorder.close();
        }
        pendingResult = null;
    }

    /**
     * Creates an empty temporary file in the activity's cache directory and returns its path. On
     * IOException it sends the error on result itself and returns null, so the caller must stop
     * without answering again.
     */
    public final String createTempOutputPath(MethodChannel.Result result) {
        File targetFile = null;
        File dirFile = activity.getCacheDir();
        try {
            targetFile = File.createTempFile(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), dirFile);
        } catch (IOException e) {
            String errorMessage = e.getMessage();
            result.error(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), errorMessage);
            e.printStackTrace();
            return null;
        }
        return targetFile.getPath();
    }

    /**
     * Answers true at once when the permission is already held; otherwise it parks result in
     * pendingResult, and onRequestPermissionsResult answers it later.
     */
    public final void ensureAudioPermission(MethodChannel.Result result) {
        boolean isGranted = hasAudioPermission();
        if (!isGranted) {
            pendingResult = result;
            requestAudioPermission();
        } else {
            result.success(true);
        }
    }

    public final boolean hasAudioPermission() {
        int granted = PermissionChecker.checkSelfPermission(activity, StringDecoder._se_v1("").intern());
        return granted == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Tries AudioRecorder first and then ScreenCaptureRecorder, returning the first one whose
     * isSupported accepts the given string, or null when neither does.
     */
    public final Recorder createRecorder(String output) {
        Recorder audioRec = new AudioRecorder();
        if (audioRec.isSupported(output)) {
            return audioRec;
        }
        Recorder screenRec = new ScreenCaptureRecorder(activity);
        if (screenRec.isSupported(output)) {
            return screenRec;
        }
        return null;
    }

    /**
     * Event codes sent through here are 1 after a resume or start, 0 after a pause and 2 after a
     * stop; nothing is sent when no listener is attached.
     */
    public final void sendEvent(int value) {
        if (eventSink != null) {
            eventSink.success(value);
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        this.eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {
        this.eventSink = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        // Resolve the method name to a case index; the name is compared after its hash matches
        int index = -1;
        // An unknown name, or one whose hash matches but whose text differs, keeps index at -1 and
        // ends in notImplemented.
        switch (method.hashCode()) {
            case -2122989593:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 0;
                }
                break;
            case -934426579:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 1;
                }
                break;
            case -321287432:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 2;
                }
                break;
            case 3540994:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 3;
                }
                break;
            case 106440182:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 4;
                }
                break;
            case 109757538:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 5;
                }
                break;
            case 115944508:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 6;
                }
                break;
            case 171850761:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 7;
                }
                break;
            case 806845809:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 8;
                }
                break;
            case 1262423501:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 9;
                }
                break;
            case 1671767583:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 10;
                }
                break;
            default:
                break;
        }
        // This argument key is read by both case 5 and case 6.
        String mimeKey = StringDecoder._se_v1("").intern();
        switch (index) {
            // Reports recorder.isPaused, or false when there is no recorder.
            case 0: {
                if (recorder != null) {
                    result.success(recorder.isPaused());
                } else {
                    result.success(false);
                }
                break;
            }
            // On success, resume answers null and sends event 1. A failure becomes an error result
            // carrying the exception's message and cause. With no recorder the call still answers
            // null.
            case 1: {
                if (recorder != null) {
                    try {
                        recorder.resume();
                        result.success(null);
                        sendEvent(1);
                    } catch (Exception e) {
                        String message = e.getMessage();
                        Throwable cause = e.getCause();
                        result.error(StringDecoder._se_v1("").intern(), message, cause);
                    }
                } else {
                    result.success(null);
                }
                break;
            }
            // Reports isRecording, or false when no recorder exists.
            case 2: {
                if (recorder != null) {
                    result.success(recorder.isRecording());
                } else {
                    result.success(false);
                }
                break;
            }
            // Answers with whatever recorder.stop returns and then sends event 2; with no recorder
            // it answers null.
            case 3: {
                if (recorder != null) {
                    try {
                        result.success(recorder.stop());
                        sendEvent(2);
                    } catch (Exception e) {
                        String message = e.getMessage();
                        Throwable cause = e.getCause();
                        result.error(StringDecoder._se_v1("").intern(), message, cause);
                    }
                } else {
                    result.success(null);
                }
                break;
            }
            // Works like the resume case but sends event 0.
            case 4: {
                if (recorder != null) {
                    try {
                        recorder.pause();
                        result.success(null);
                        sendEvent(0);
                    } catch (Exception e) {
                        String message = e.getMessage();
                        Throwable cause = e.getCause();
                        result.error(StringDecoder._se_v1("").intern(), message, cause);
                    }
                } else {
                    result.success(null);
                }
                break;
            }
            // A missing output argument is replaced with a fresh temporary file path. If that
            // fails, the error has already been sent, which is why the case returns early.
            case 5: {
                String output = call.argument(StringDecoder._se_v1("").intern());
                if (output == null) {
                    output = createTempOutputPath(result);
                    if (output == null) {
                        return;
                    }
                }
                String mime = call.argument(mimeKey);
                // These three values are unboxed to int, so each argument must be present; a null
                // one throws NullPointerException here, before the try.
                int width = call.argument(StringDecoder._se_v1("").intern());
                int height = call.argument(StringDecoder._se_v1("").intern());
                int frameRate = call.argument(StringDecoder._se_v1("").intern());
                Map audioOptions = call.argument(StringDecoder._se_v1("").intern());
                // Any previous recorder is closed before a new one is chosen from the argument
                // read under mimeKey.
                if (recorder != null) {
                    recorder.close();
                }
                recorder = createRecorder(mime);
                try {
                    // On success this answers null and sends event 1, the same code the resume
                    // case sends.
                    recorder.start(output, mime, width, height, frameRate, audioOptions);
                    result.success(null);
                    sendEvent(1);
                } catch (Exception e) {
                    String message = e.getMessage();
                    Throwable cause = e.getCause();
                    result.error(StringDecoder._se_v1("").intern(), message, cause);
                }
                break;
            }
            // The support check builds a fresh recorder just to answer the question; this local
            // shadows the field and is never stored.
            case 6: {
                String mime = call.argument(mimeKey);
                Recorder recorder = createRecorder(mime);
                // createRecorder has already applied isSupported to the same string, so a non-null
                // recorder yields true as long as isSupported gives the same answer twice.
                boolean support = recorder != null && recorder.isSupported(mime);
                result.success(support);
                break;
            }
            case 7: {
                // The answer may come later, from onRequestPermissionsResult.
                ensureAudioPermission(result);
                break;
            }
            // Case 8 answers null and does nothing else.
            case 8: {
                result.success(null);
                break;
            }
            // Status comes from recorder.getStatus, or null when there is no recorder.
            case 9: {
                if (recorder != null) {
                    result.success(recorder.getStatus());
                } else {
                    result.success(null);
                }
                break;
            }
            // Closes the recorder and clears pendingResult before answering null.
            case 10: {
                releaseRecorder();
                result.success(null);
                break;
            }
            default:
                result.notImplemented();
                break;
        }
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1001 with a waiting Result is handled here; returning false leaves
        // other codes to other listeners.
        if (requestCode == 1001 && pendingResult != null) {
            // Only the first grant result is checked because one permission is requested; an empty
            // array, which Android returns when the request is interrupted, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pendingResult.success(true);
            } else {
                pendingResult.success(false);
            }
            // Cleared so that the same Result is never answered twice.
            pendingResult = null;
            return true;
        }
        return false;
    }
}
