// Stand-in for the Flutter engine's io.flutter.plugin.common.PluginRegistry: the listener for permission answers.
package io.flutter.plugin.common;

public interface PluginRegistry {
    interface RequestPermissionsResultListener {
        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
