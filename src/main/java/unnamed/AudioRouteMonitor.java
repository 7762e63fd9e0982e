/*
 * Maps Android audio output devices to Identifier routes and reports them to a listener. hasRoute
 * polls the current outputs through matchesRoute. startMonitoring registers this object as a
 * device callback on the given handler. onAudioDevicesAdded and onAudioDevicesRemoved then convert
 * each changed device with toRoute and forward the recognised ones. The listener field is shared
 * between startMonitoring and those callbacks, so events reach a listener only after
 * startMonitoring has stored it.
 */
package unnamed;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

public final class AudioRouteMonitor extends AudioDeviceCallback implements AudioRouteSource {
  public final Handler handler;
  public final AudioManager audioManager;
  public AudioRouteListener listener;

  public AudioRouteMonitor(AudioManager audioManager, Handler handler) {
    this.audioManager = audioManager;
    this.handler = handler;
  }

  @Override
  public boolean hasRoute(Identifier route) {
    // Only output devices are queried, so a device that is input-only can never satisfy a route
    // here.
    AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
    boolean device_found = false;
    // The loop stops at the first matching device; with no outputs at all the result stays false.
    for (AudioDeviceInfo audio_device : devices) {
      if (matchesRoute(audio_device, route)) {
        device_found = true;
        break;
      }
    }
    return device_found;
  }

  @Override
  public boolean startMonitoring(AudioRouteListener listener) {
    this.listener = listener;
    // Callbacks arrive on the handler given to the constructor, and the method reports true
    // whatever the registration does.
    audioManager.registerAudioDeviceCallback(this, handler);
    return true;
  }

  /**
   * Any device type not tested below yields null, and both device callbacks drop such devices; for
   * example a wired headset becomes Wired, a Bluetooth A2DP device becomes a Bluetooth route
   * carrying its product name.
   */
  public final @Nullable Identifier toRoute(AudioDeviceInfo device) {
    int deviceType = device.getType();
    if (deviceType == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
        || deviceType == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
      return new Identifier.Bluetooth(device.getProductName().toString());
    }
    // The BLE headset and BLE speaker types are tested only from Android S on.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
        && (deviceType == AudioDeviceInfo.TYPE_BLE_HEADSET
            || deviceType == AudioDeviceInfo.TYPE_BLE_SPEAKER)) {
      return new Identifier.Bluetooth(device.getProductName().toString());
    }
    if (deviceType == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
        || deviceType == AudioDeviceInfo.TYPE_WIRED_HEADSET
        || deviceType == AudioDeviceInfo.TYPE_USB_HEADSET) {
      return new Identifier.Wired();
    }
    if (deviceType == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE) {
      return new Identifier.Earpiece();
    }
    if (deviceType == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
      return new Identifier.Speaker();
    }
    return null;
  }

  /**
   * Matching goes by type group only, so any Bluetooth-type device matches any Bluetooth route
   * regardless of the product name the route carries; an Identifier of none of the four handled
   * kinds throws NoWhenBranchMatchedException.
   */
  public final boolean matchesRoute(AudioDeviceInfo device, Identifier route) {
    if (route instanceof Identifier.Bluetooth) {
      return device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
          || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
          || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
              && (device.getType() == AudioDeviceInfo.TYPE_BLE_HEADSET
                  || device.getType() == AudioDeviceInfo.TYPE_BLE_SPEAKER));
    } else if (route instanceof Identifier.Earpiece) {
      return device.getType() == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE;
    } else if (route instanceof Identifier.Wired) {
      return device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
          || device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET
          || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
              && device.getType() == AudioDeviceInfo.TYPE_USB_HEADSET);
    } else if (route instanceof Identifier.Speaker) {
      return device.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER;
    }
    throw new NoWhenBranchMatchedException();
  }

  @Override
  public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
    super.onAudioDevicesAdded(addedDevices);
    // A null array produces no events.
    if (addedDevices != null) {
      // Unrecognised devices are filtered out first, so adding a device with no route produces no
      // listener call.
      Collection<Identifier> routes = new ArrayList<>();
      for (AudioDeviceInfo addedDevice : addedDevices) {
        Identifier route = toRoute(addedDevice);
        if (route != null) {
          routes.add(route);
        }
      }
      Iterable<Identifier> routeIterable = CollectionsKt.toList(routes);
      if (routeIterable == null) {
        return;
      }
      for (Identifier route : routeIterable) {
        // The listener is read for each route, so a null listener drops every event without error.
        if (this.listener != null) {
          this.listener.onRouteAdded(route);
        }
      }
    }
  }

  @Override
  public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
    super.onAudioDevicesRemoved(removedDevices);
    // Mirrors the added path, so a removed Bluetooth device is reported as a Bluetooth route named
    // after its product.
    if (removedDevices != null) {
      Collection<Identifier> routes = new ArrayList<>();
      for (AudioDeviceInfo removedDevice : removedDevices) {
        Identifier route = toRoute(removedDevice);
        if (route != null) {
          routes.add(route);
        }
      }
      Iterable<Identifier> routeIterable = CollectionsKt.toList(routes);
      if (routeIterable == null) {
        return;
      }
      for (Identifier route : routeIterable) {
        if (this.listener != null) {
          this.listener.onRouteRemoved(route);
        }
      }
    }
  }
}
