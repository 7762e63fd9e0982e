/*
 * A Flutter plugin that shares one configuration map across every engine it is attached to. Each
 * attached instance registers itself in the static instances list. When any engine calls the first
 * recognised method, that call's first argument becomes the static config and is pushed to every
 * attached channel through broadcast. The second recognised method returns the stored map. Channel
 * and handler exist only between onAttachedToEngine and onDetachedFromEngine.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BroadcastPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    public MethodChannel channel;
    public BroadcastHandler handler;
    /**
     * Static, so all engines see the same map; it stays null until the first store call.
     */
    public static Map<?, ?> config;

    public static List<BroadcastPlugin> instances;

    static {
        instances = new ArrayList<>();
    }

    /**
     * Sends method to every registered instance, the caller included; each channel receives its
     * own new list built from args.
     */
    public final void broadcast(String method, Object... args) {
        for (BroadcastPlugin i : instances) {
            final List<?> l = new ArrayList<>(Arrays.asList(args));
            i.channel.invokeMethod(method, l);
        }
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        BinaryMessenger messenger = binding.getBinaryMessenger();
        channel = new MethodChannel(messenger, StringDecoder._se_v1("").intern());
        channel.setMethodCallHandler(this);
        handler = new BroadcastHandler(binding.getApplicationContext(), messenger);
        instances.add(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
        handler.dispose();
        handler = null;
        // Removing the instance keeps later broadcasts from reaching this now-null channel.
        instances.remove(this);
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        // Arguments are treated as a list; only the store branch reads them, taking element 0 as
        // the map.
        final List<?> args = (List<?>)call.arguments;
        final String method = call.method;
        if (method.equals(StringDecoder._se_v1("").intern())) {
            config = (Map<?, ?>)args.get(0);
            // The caller is answered before the broadcast, so its reply does not wait for the
            // other channels.
            result.success(null);
            broadcast(StringDecoder._se_v1("").intern(), config);
        } else if (method.equals(StringDecoder._se_v1("").intern())) {
            result.success(config);
        } else {
            result.notImplemented();
        }
    }
}
