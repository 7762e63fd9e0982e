/*
 * Shows a camera preview inside a Flutter platform view and scans its frames for barcodes,
 * streaming decoded results over an event channel. The constructor reads the initial scanning flag
 * from the creation params and registers itself on an event channel and a method channel, both
 * named from a shared prefix plus the view id. It then builds a TextureView and binds a preview
 * and an image-analysis use case to its own lifecycle registry. getView moves that lifecycle to
 * RESUMED so CameraX can run it, and dispose moves it to DESTROYED and unbinds. Method calls flip
 * the enabled flag or the torch, while the analyzer reads enabled and eventSink from the camera's
 * analysis thread and posts results back through the texture view.
 */
package unnamed;

import android.content.Context;
import android.graphics.ImageFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Rational;
import android.util.Size;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import androidx.camera.core.CameraX;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageAnalysisConfig;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.PreviewConfig;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;

import apkmanager.stringen.v1.StringDecoder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.nio.ByteBuffer;
import java.util.Map;

public class EventChannelPreviewView implements PlatformView, LifecycleHolder, EventChannel.StreamHandler, MethodChannel.MethodCallHandler {

    /**
     * Kept so the torch method calls can query and switch the torch on the bound preview.
     */
    public androidx.camera.core.Preview preview;
    /**
     * Null until Flutter starts listening and again after onCancel; the analyzer checks it before
     * and after posting a result.
     */
    public EventChannel.EventSink eventSink;
    public TextureView textureView;
    public androidx.lifecycle.LifecycleRegistry lifecycleRegistry;
    /**
     * Gates barcode analysis; set from the creation params, then switched on and off by method
     * calls.
     */
    public boolean enabled;
    /**
     * Wall-clock millisecond time of the last frame that reached the decode step; compared against
     * the current time in analyze.
     */
    public long lastFrameTime = 0;

    public EventChannelPreviewView(Context context, BinaryMessenger messenger, int id, Object data) {
        // Unchecked cast of the creation params; anything other than a map fails here with a
        // ClassCastException.
        Map<String, Object> params = (Map<String, Object>) data;
        // Compared by reference with Boolean.TRUE, so a missing key or null value gives false
        // instead of a NullPointerException from unboxing.
        enabled = (Boolean) params.get(StringDecoder._se_v1("")
                .intern()) == Boolean.TRUE;

        // Both channel names start with this prefix followed by the view id, so each view instance
        // gets its own event and method channel pair.
        String channelPrefix = StringDecoder._se_v1("")
                .intern();
        new EventChannel(messenger,
                channelPrefix + id + StringDecoder._se_v1("")
                        .intern())
                .setStreamHandler(this);
        new MethodChannel(messenger,
                channelPrefix + id + StringDecoder._se_v1("")
                        .intern())
                .setMethodCallHandler(this);

        textureView = new TextureView(context);
        // The view is its own LifecycleOwner; this registry starts in INITIALIZED, so the camera
        // stays idle until getView resumes it.
        lifecycleRegistry = new androidx.lifecycle.LifecycleRegistry(this);

        // The full display size in pixels becomes both the target resolution and the target aspect
        // ratio of the preview.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(StringDecoder._se_v1("")
                .intern()))
                .getDefaultDisplay()
                .getMetrics(metrics);
        Log.d(StringDecoder._se_v1("")
                        .intern(),
                StringDecoder._se_v1("")
                        .intern() + metrics.toString());

        preview = createPreview(metrics.widthPixels, metrics.heightPixels);

        // Binding happens before the view is shown; frames flow only after getView pushes the
        // lifecycle to RESUMED.
        CameraX.bindToLifecycle(this, preview, createImageAnalysis());
    }

    @Override
    public void dispose() {
        Log.d(StringDecoder._se_v1("")
                .intern(),
                StringDecoder._se_v1("")
                        .intern());
        // Destroying the lifecycle ends the use cases tied to this view, and unbindAll then
        // removes every use case CameraX holds.
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        CameraX.unbindAll();
    }

    public final UseCase createImageAnalysis() {
        // ACQUIRE_LATEST_IMAGE drops queued frames, so a slow decode always moves on to the newest
        // frame instead of working through a backlog.
        ImageAnalysisConfig config = new ImageAnalysisConfig.Builder()
                .setImageReaderMode(ImageAnalysis.ImageReaderMode.ACQUIRE_LATEST_IMAGE)
                .build();
        ImageAnalysis analysis = new ImageAnalysis(config);
        // The analyzer is an inner class so it can read enabled, eventSink, lastFrameTime and
        // textureView of this view.
        analysis.setAnalyzer(new BarcodeAnalyzer());

        return analysis;
    }

    public final Preview createPreview(int width, int height) {
        // Width and height joined by a separator give the target ratio, so metrics of 1080 by 1920
        // ask for a 1080 to 1920 preview at that same resolution.
        PreviewConfig config = new PreviewConfig.Builder()
                .setTargetAspectRatio(Rational.parseRational(width + StringDecoder._se_v1("")
                        .intern() + height))
                .setTargetResolution(new Size(width, height))
                .build();
        Preview preview = new Preview(config);

        // Each time CameraX produces a new preview output, its SurfaceTexture is attached to the
        // texture view so the picture appears there.
        preview.setOnPreviewOutputUpdateListener(new Preview.OnPreviewOutputUpdateListener() {
            @Override
            public void onUpdated(Preview.PreviewOutput output) {
                if (textureView != null) {
                    textureView.setSurfaceTexture(output.getSurfaceTexture());
                }
            }
        });

        return preview;
    }

    @Override
    public Lifecycle getLifecycle() {
        // Logs the current lifecycle state whenever CameraX or another caller asks for the
        // lifecycle.
        Log.d(StringDecoder._se_v1("")
                        .intern(),
                StringDecoder._se_v1("")
                                .intern() + lifecycleRegistry.getCurrentState()
                        .name());
        return lifecycleRegistry;
    }

    @Override
    public View getView() {
        // Only the first call changes the state; later calls find it already RESUMED.
        if (lifecycleRegistry.getCurrentState() != Lifecycle.State.RESUMED)
            lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
        return textureView;
    }

    @Override
    public void onCancel(Object arguments) {
        Log.d(StringDecoder._se_v1("")
                        .intern(),
                StringDecoder._se_v1("")
                        .intern());
        // Clearing the sink makes the analyzer stop posting results until a new listener arrives.
        eventSink = null;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        // Decoded results reach Flutter only through the sink stored here.
        eventSink = events;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        // Match the method name by its hash first, then confirm with equals
        int action = -1;
        switch (method.hashCode()) {
            case -2129330689:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    action = 0;
                }
                break;
            case -1157064963:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    action = 1;
                }
                break;
            case 391927665:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    action = 2;
                }
                break;
            case 1714778527:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    action = 3;
                }
                break;
            default:
                break;
        }
        // Action 0 turns scanning on, 1 reports the torch state, 2 sets the torch from an
        // argument, 3 turns scanning off; unmatched names, including ones whose hash matches but
        // whose text differs, get notImplemented.
        switch (action) {
            case 0:
                enabled = true;
                result.success(null);
                break;
            case 1:
                result.success(preview.isTorchOn());
                break;
            case 2: {
                // A missing or null argument compares unequal to Boolean.TRUE below, so the torch
                // is switched off.
                Boolean argument = call.argument(StringDecoder._se_v1("")
                        .intern());
                preview.enableTorch(argument == Boolean.TRUE);
                result.success(Boolean.TRUE);
                break;
            }
            case 3:
                enabled = false;
                result.success(null);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * Runs on CameraX's analysis thread and decodes each accepted frame's luminance with ZXing,
     * posting any result to the UI thread.
     */
    public class BarcodeAnalyzer implements ImageAnalysis.Analyzer {

        /**
         * One reader is reused for every frame, so its state persists between decodes.
         */
        public MultiFormatReader reader = new MultiFormatReader();

        @Override
        public void analyze(final ImageProxy image, int rotationDegrees) {
            long timestamp = System.currentTimeMillis();
            // Frames are skipped when scanning is disabled or less than one millisecond has passed
            // since the last analyzed frame.
            if (timestamp - lastFrameTime < 1 || !enabled) return;
            // Only YUV_420_888 frames are decoded; any other format is logged and dropped without
            // updating lastFrameTime.
            if (ImageFormat.YUV_420_888 != image.getFormat()) {
                Log.d(StringDecoder._se_v1("")
                                .intern(),
                        StringDecoder._se_v1("")
                                .intern() + image.getFormat());
                return;
            }
            // Plane 0 of a YUV_420_888 image is the luminance plane, which is all ZXing needs.
            ByteBuffer buffer =
                    image.getPlanes()[0]
                            .getBuffer();
            // The plane is copied into an array because the luminance source takes a byte array;
            // reading advances the buffer to its end.
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            int height = image.getHeight();
            int width = image.getWidth();
            // The crop covers the whole frame starting at 0,0 and the image is not mirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                    data, width, height, 0, 0,
                    width, height, false);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                // decode throws when no barcode is found, which lands in the catch below rather
                // than returning null.
                final Result result = reader.decode(bitmap);
                if (result != null && eventSink != null) {
                    // The result is posted to the UI thread because Flutter event sinks must be
                    // called on the main thread.
                    textureView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because onCancel may clear the sink between posting
                            // and running.
                            if (eventSink != null) {
                                eventSink.success(ResultMapper.map(result));
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // Resets the plane buffer's position and limit after a failed decode.
                buffer.clear();
            }
            // Updated after both successful and failed decodes, so the one-millisecond gap counts
            // from the last attempt.
            lastFrameTime = timestamp;
        }
    }
}
