// Stand-in for the Flutter engine (io.flutter.embedding.engine.FlutterEngine): holds the plugins and carries channel traffic.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterEngine implements BinaryMessenger {
    public final Context context;
    public final Map<String, Object> handlers = new HashMap<>();
    public final List<FlutterPlugin> plugins = new ArrayList<>();
    /** Messages the plugins sent to the Dart side: channel name, then the message. */
    public final List<Object[]> sent = new ArrayList<>();
    /** The platform-view factories, by view type (the platform views registry). */
    public final Map<String, PlatformViewFactory> viewFactories = new HashMap<>();

    public FlutterEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    public void add(FlutterPlugin plugin) {
        plugins.add(plugin);
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, this));
    }

    @Override
    public void setMessageHandler(String channel, Object handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, Object message) {
        sent.add(new Object[]{channel, message});
    }

    public void registerViewFactory(String viewType, PlatformViewFactory factory) {
        viewFactories.put(viewType, factory);
    }

    /** Makes the platform view that the Dart side asks for by its view type. */
    public PlatformView createView(String viewType, int viewId, Object args) {
        return viewFactories.get(viewType).create(context, viewId, args);
    }

    /** Delivers a method call from the Dart side to the handler of the channel. */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        Object handler = handlers.get(channel);
        if (handler instanceof MethodChannel.MethodCallHandler) {
            ((MethodChannel.MethodCallHandler) handler).onMethodCall(new MethodCall(method, arguments), result);
        } else {
            result.notImplemented();
        }
    }
}
