/*
 * Watches device orientation through the sensor-driven OrientationEventListener and reports
 * changes of the default display's rotation to a RotationListener. start resets any earlier
 * session through stop, stores the callback and window manager, enables the listener and records
 * the current rotation as a baseline. stop disables the listener and clears the shared fields that
 * each orientation event reads.
 */
package unnamed;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import apkmanager.stringen.v1.StringDecoder;

public class DisplayRotationMonitor {
  public WindowManager windowManager;
  public RotationListener callback;
  public int rotation;

  public OrientationEventListener listener;

  public void start(Context context, RotationListener callback) {
    // Calling start twice disables the earlier listener first, so only one listener stays enabled.
    stop();

    context = context.getApplicationContext();
    this.callback = callback;
    windowManager = (WindowManager) context.getSystemService(StringDecoder.decode("").intern());
    listener =
        new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
          @Override
          public void onOrientationChanged(int orientation) {
            WindowManager windowManager = DisplayRotationMonitor.this.windowManager;
            RotationListener callback = DisplayRotationMonitor.this.callback;
            // Events delivered after stop are ignored because stop nulls both fields.
            if (windowManager == null || callback == null) return;

            Display display = windowManager.getDefaultDisplay();
            int rotation = display.getRotation();
            // Sensor events come far more often than rotation changes, so only a new rotation
            // value, e.g. 0 to 1, reaches the callback.
            if (rotation != DisplayRotationMonitor.this.rotation) {
              DisplayRotationMonitor.this.rotation = rotation;
              callback.onRotationChanged(rotation);
            }
          }
        };
    listener.enable();
    // This baseline means a first event reporting the current rotation triggers no callback.
    rotation = windowManager.getDefaultDisplay().getRotation();
  }

  public void stop() {
    if (listener != null) {
      listener.disable();
    }
    listener = null;
    windowManager = null;
    callback = null;
  }
}
