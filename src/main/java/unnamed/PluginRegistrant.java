package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/** Registers the app's Flutter plugins with the engine, as the generated registrant of a Flutter app does. */
public final class PluginRegistrant {
    public static FlutterEngine engine;
    public static ScreenRecorderPlugin recorderPlugin;

    public static void registerWith(FlutterEngine flutterEngine) {
        engine = flutterEngine;
        flutterEngine.add(new SignatureHashPlugin());
        flutterEngine.add(new BroadcastPlugin());
        flutterEngine.registerViewFactory("unnamed/scanner", new PlatformViewFactory() {
            @Override
            public PlatformView create(Context context, int viewId, Object args) {
                return createScannerView(context, viewId, args);
            }
        });
        // the recorder plugin needs an activity: the app's first one
        ((Application) flutterEngine.context).registerActivityLifecycleCallbacks(new ActivityLifecycleListener() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                attachActivity(activity);
            }
        });
        Log.i("PluginRegistrant", "plugins registered: " + flutterEngine.plugins.size());
    }

    /** The activity-bound recorder plugin, on its method and event channels. */
    public static ScreenRecorderPlugin attachActivity(Activity activity) {
        recorderPlugin = new ScreenRecorderPlugin(activity);
        new MethodChannel(engine, "unnamed/recorder").setMethodCallHandler(recorderPlugin);
        new EventChannel(engine, "unnamed/recorder/events").setStreamHandler(recorderPlugin);
        return recorderPlugin;
    }

    /** The platform-view factory of the barcode scanner view. */
    public static PlatformView createScannerView(Context context, int id, Object args) {
        return new EventChannelPreviewView(context, engine, id, args);
    }
}
