// Stand-in for the Flutter engine's io.flutter.plugin.platform.PlatformViewFactory: makes a platform view when the UI asks for one.
package io.flutter.plugin.platform;

import android.content.Context;

public abstract class PlatformViewFactory {
    public abstract PlatformView create(Context context, int viewId, Object args);
}
