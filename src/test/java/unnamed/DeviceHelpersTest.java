/*
 * Runs several device helpers against the Robolectric application and its shadows. The audio test
 * drives an AudioRouteMonitor through the shadow AudioManager's output devices and through its
 * device-added callback. Other tests check how failures show up: a NullPointerException on
 * rotation start, an IllegalArgumentException from the Uri copy, and null results from permission
 * checks. The last test follows a RetainedFragmentManager through its store, a child manager and a
 * grandchild manager, and checks that destruction spreads from one to the next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;

/** Jobs 6-12: audio routes, rotation, Uri paths, photo glue, permissions, badges, retained fragments. */
@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {
    final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void audioRoutesAreFoundAndReportedByKind() {
        AudioManager audioManager = context.getSystemService(AudioManager.class);
        // hasRoute asks the AudioManager on each call, so devices set after the monitor is built
        // still count, as the check at 258 shows.
        AudioRouteMonitor monitor = new AudioRouteMonitor(audioManager, new Handler(Looper.getMainLooper()));
        assertFalse(monitor.hasRoute(new Identifier.Speaker()));
        AudioDeviceInfo speaker = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build();
        shadowOf(audioManager).setOutputDevices(Collections.singletonList(speaker));
        assertTrue(monitor.hasRoute(new Identifier.Speaker()));
        // A built-in speaker does not count as a wired route.
        assertFalse(monitor.hasRoute(new Identifier.Wired()));

        final List<Identifier> added = new ArrayList<>();
        monitor.startMonitoring(new AudioRouteListener() {
            @Override
            public void onRouteAdded(Identifier route) {
                added.add(route);
            }

            @Override
            public void onRouteRemoved(Identifier route) {
            }
        });
        added.clear(); // registering reports the devices already there
        AudioDeviceInfo usb = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_USB_HEADSET).build();
        // Each added device is reported in array order: the USB headset as Wired, then the speaker
        // as Speaker.
        monitor.onAudioDevicesAdded(new AudioDeviceInfo[]{usb, speaker});
        assertEquals(2, added.size());
        assertTrue(added.get(0) instanceof Identifier.Wired);
        assertTrue(added.get(1) instanceof Identifier.Speaker);
    }

    @Test
    public void rotationMonitorStartFailsWithoutWindowServiceName() {
        DisplayRotationMonitor monitor = new DisplayRotationMonitor();
        // Calling stop before any start is allowed and throws nothing.
        monitor.stop();
        // the window service's name is hidden (""): the monitor gets no WindowManager
        assertThrows(NullPointerException.class, () -> monitor.start(context, rotation -> { }));
        monitor.stop();
        // A stop after the failed start still leaves the listener null.
        assertNull(monitor.listener);
    }

    @Test
    public void uriPathFallsBackToCacheCopy() throws Exception {
        File file = new File(context.getFilesDir(), "in.txt");
        assertNull(new UriPathResolver().resolvePath(context, Uri.fromFile(file))); // scheme names are hidden ("")
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        // the cache copy's hidden prefix "" is too short for a temp file
        assertThrows(IllegalArgumentException.class, () -> new UriPathResolver().getFilePath(context, Uri.fromFile(file)));
    }

    @Test
    public void photoOptionsAndPathsBecomeMaps() {
        // An empty option list still yields one default ordering, and it is descending.
        List<OrderOption> orders = PhotoMapConverter.INSTANCE.parseOrderOptions(Collections.emptyList());
        assertEquals(1, orders.size());
        assertFalse(orders.get(0).asc);
        List<ItemRecord> paths = new ArrayList<>();
        paths.add(new ItemRecord("n", "l", 0, 0, true, null));
        paths.add(new ItemRecord("m", "k", 2, 0, true, 7L));
        Map<String, Object> maps = PhotoMapConverter.INSTANCE.pathsToMaps(paths);
        List<?> list = (List<?>) maps.get("");
        // Of the two records, the first (null last argument) is dropped, and only the second
        // becomes a map.
        assertEquals(1, list.size()); // empty paths are left out
        // The kept record becomes a single-entry map holding 7L, the value of its last argument.
        assertEquals(Collections.singletonMap("", 7L), list.get(0));
        // No permission has been granted in this test, so the check answers false.
        assertFalse(new PhotoPermissionHandler().hasPermissions(context, 35));
    }

    @Test
    public void permissionContractAnswersGrantedPermissionsAtOnce() {
        MultiplePermissionsRequest request = new MultiplePermissionsRequest();
        // An empty request is answered at once with an empty map, without launching anything.
        assertEquals(Collections.emptyMap(), request.getSynchronousResult(context, new String[0]).getValue());
        // null means the request cannot be answered at once and must be launched.
        assertNull(request.getSynchronousResult(context, new String[]{"android.permission.CAMERA"}));
        shadowOf(context).grantPermissions("android.permission.CAMERA");
        // Once CAMERA is granted, the answer comes back at once and marks it true.
        assertEquals(Collections.singletonMap("android.permission.CAMERA", true),
                request.getSynchronousResult(context, new String[]{"android.permission.CAMERA"}).getValue());
        // A cancelled result (code 0) with no intent parses to an empty map.
        assertEquals(Collections.emptyMap(), request.parseResult(0, null));
        Intent reply = request.createIntent(context, new String[]{"p"});
        // Even with RESULT_OK (-1), the intent made by createIntent parses to an empty map.
        assertEquals(Collections.emptyMap(), request.parseResult(-1, reply));
    }

    @Test
    public void featureCheckAndBadgeCount() throws Exception {
        // The check is false both on the test application and for a null context.
        assertFalse(FeatureChecker.isFeatureAvailable(context));
        assertFalse(FeatureChecker.isFeatureAvailable(null));
        ContentProviderBadger badger = new ContentProviderBadger();
        ComponentName component = new ComponentName(context, "x");
        badger.setBadgeCount(context, component, 3);
        // The badger remembers the last count it set.
        assertEquals(3, badger.badgeCount);
        badger.setBadgeCount(context, component, 3); // same count: nothing sent
        // The supported-launcher list holds exactly one entry, "".
        assertEquals(Collections.singletonList(""), badger.getSupportedLaunchers());
    }

    @Test
    public void retainedFragmentStateLivesInTheStore() {
        ScopedModelStore store = new ScopedModelStore();
        RetainedFragmentManager manager = RetainedFragmentManager.getRetainedManager(store);
        // Asking again for the same store returns the same manager, so each store holds one
        // manager.
        assertSame(manager, RetainedFragmentManager.getRetainedManager(store));
        Fragment fragment = new Fragment();
        assertTrue(manager.isStateSaveAllowed(fragment));
        manager.addFragment(fragment);
        // Retained fragments are tracked by the manager, and their state is not saved.
        assertFalse(manager.isStateSaveAllowed(fragment)); // retained and not yet destroyed
        RetainedFragmentManager child = manager.getChildManager(fragment);
        ScopedModelStore childStore = manager.getViewModelStore(fragment);
        // A manager from the child's store is that store's own manager, so it is destroyed along
        // with the child's scope.
        RetainedFragmentManager grandChild = RetainedFragmentManager.getRetainedManager(childStore);
        // Removing with true destroys the child manager and, through the child store, the
        // grandchild too.
        manager.removeFragment(fragment, true);
        assertTrue(child.isDestroyed());
        assertTrue(grandChild.isDestroyed());
        // Clearing the store destroys the manager kept in it.
        store.clear();
        assertTrue(manager.isDestroyed());

        RetainedFragmentManager suppressed = new RetainedFragmentManager(false);
        suppressed.setSuppressed(true);
        suppressed.addFragment(fragment);
        // A suppressed manager ignores addFragment, so nothing becomes active.
        assertTrue(suppressed.getActiveFragments().isEmpty());
    }
}
