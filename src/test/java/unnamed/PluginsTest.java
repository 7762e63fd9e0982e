/*
 * Runs the app's HTTP platform choice and its Flutter plugins under Robolectric, calling them
 * either through PluginRegistrant.engine, the static engine the tests expect the app to have
 * filled at start, or through a FlutterEngine made inside a test. Each call goes through
 * invokeMethod with a RecordingResult, and the test then asserts which callback answered and with
 * what value. PluginRegistrant's static fields carry state from one test to the next, so something
 * registered or sent on that engine by an earlier test can still be there later.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import org.robolectric.RuntimeEnvironment;

import io.flutter.embedding.engine.FlutterEngine;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Protocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1-5: the HTTP platform and the Flutter plugins, through the engine the app registers them with. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void api29PlatformIsNotPickedOffAndroidAndAlpnSkipsHttp10() {
        // Expects buildIfSupported to decline in this run and get() to fall back to HttpPlatform
        // itself; comparing getClass with assertSame also rules out any subclass.
        assertNull(Api29Platform.buildIfSupported());
        assertSame(HttpPlatform.class, HttpPlatform.get().getClass());
        // protocolNames is expected to drop HTTP/1.0 and keep the other wire names in input order,
        // so [HTTP_1_0, HTTP_2, HTTP_1_1] gives ["h2", "http/1.1"].
        assertEquals(List.of("h2", "http/1.1"),
                HttpPlatform.protocolNames(List.of(Protocol.HTTP_1_0, Protocol.HTTP_2, Protocol.HTTP_1_1)));
    }

    @Test
    public void startRegistersPluginsAndAppInfoCallAnswers() {
        // The engine built at app start is expected to hold two plugins before this test adds
        // anything.
        assertEquals(2, PluginRegistrant.engine.plugins.size());
        // both plugins' hidden channel names are "", so each gets an engine of its own here
        FlutterEngine engine = new FlutterEngine(context);
        engine.add(new SignatureHashPlugin());
        RecordingResult unknownSource = new RecordingResult();
        engine.invokeMethod("", "", null, unknownSource);
        assertEquals("error", unknownSource.kind); // no install source known for the package yet
        // Gives the package an installer and an initiating package through Robolectric's package
        // manager shadow, so the same call that failed above can now succeed.
        shadowOf(context.getPackageManager()).setInstallSourceInfo(context.getPackageName(), "store", "store");
        RecordingResult result = new RecordingResult();
        engine.invokeMethod("", "", null, result);
        // every hidden key is "", so the values share one entry
        assertEquals("success", result.kind);
        assertEquals(Collections.singletonMap("", "store"), result.value);
        RecordingResult other = new RecordingResult();
        // A method name the plugin does not handle gets notImplemented rather than error.
        engine.invokeMethod("", "x", null, other);
        assertEquals("notImplemented", other.kind);
    }

    @Test
    public void broadcastStoresConfigAndSendsItToEveryEngine() {
        // A second engine alongside the registrant's; the one call made on it is expected to send
        // one message on each engine.
        FlutterEngine second = new FlutterEngine(context);
        second.add(new BroadcastPlugin());
        Map<String, Integer> config = Collections.singletonMap("a", 1);
        RecordingResult result = new RecordingResult();
        // The arguments are a one-element list wrapping the config map; afterwards the plugin is
        // expected to keep that map in its static config field.
        second.invokeMethod("", "", List.of(config), result);
        assertEquals("success", result.kind);
        assertEquals(config, BroadcastPlugin.config);
        assertEquals(1, second.sent.size());
        assertEquals(1, PluginRegistrant.engine.sent.size());
    }

    @Test
    public void firstActivityAttachesRecorderPluginWhichAnswersPermissionRequestOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A second activity is built and thrown away; the next assertions expect the plugin to
        // stay attached to the first one.
        Robolectric.buildActivity(Activity.class).setup();
        ScreenRecorderPlugin plugin = PluginRegistrant.recorderPlugin;
        assertSame(activity, plugin.activity);
        // The same plugin object is expected to be the engine's handler for the "unnamed/recorder"
        // channel.
        assertSame(plugin, PluginRegistrant.engine.handlers.get("unnamed/recorder"));
        RecordingResult unknown = new RecordingResult();
        PluginRegistrant.engine.invokeMethod("unnamed/recorder", "", null, unknown);
        assertEquals("notImplemented", unknown.kind); // every method name is hidden ("")

        // the permission's name is hidden too, so the host never grants it and the plugin asks for it
        RecordingResult pending = new RecordingResult();
        plugin.ensureAudioPermission(pending);
        // Request code 1000 is not the plugin's, so it returns false even though the result array
        // holds 0, which is PERMISSION_GRANTED.
        assertFalse(plugin.onRequestPermissionsResult(1000, new String[0], new int[]{0}));
        // Code 1001 is consumed, and the pending call made above is expected to be answered with
        // true.
        assertTrue(plugin.onRequestPermissionsResult(1001, new String[0], new int[]{PackageManager.PERMISSION_GRANTED}));
        assertEquals(true, pending.value);
        // A repeated 1001 result returns false, because the pending request was already answered.
        assertFalse(plugin.onRequestPermissionsResult(1001, new String[0], new int[]{0}));
    }

    @Test
    public void audioRecorderStartsAndStopsWithItsPath() throws Exception {
        Recorder recorder = new ScreenRecorderPlugin(null).createRecorder("");
        assertTrue(recorder instanceof AudioRecorder);
        // Before start, the amplitude map is expected to report -100.0.
        assertEquals(-100.0, recorder.getAmplitude().get(""));
        String path = new File(context.getCacheDir(), "a.wav").getPath();
        recorder.start(path, "", 0, 44100, 1, null);
        assertTrue(recorder.isRecording());
        // Status values as asserted: 1 while recording, 0 after pause and 2 after stop, with stop
        // returning the path it was given.
        assertEquals(1, recorder.getStatus());
        recorder.pause();
        assertEquals(0, recorder.getStatus());
        assertEquals(path, recorder.stop());
        assertEquals(2, recorder.getStatus());
    }

    @Test
    public void engineMakesScannerViewUpToItsHiddenAspectRatio() {
        // the window service's name is hidden (""): the host answers it here
        shadowOf(RuntimeEnvironment.getApplication()).setSystemService("", context.getSystemService(WindowManager.class));
        // the view's channels are named "" + id + "" and join the engine; the ratio "<w><h>" lacks its hidden separator
        assertThrows(NumberFormatException.class,
                () -> PluginRegistrant.engine.createView("unnamed/scanner", 2, Collections.singletonMap("", true)));
        // The handler under key "2" is expected to exist despite the exception, so the view joins
        // the engine before it parses the ratio.
        assertTrue(PluginRegistrant.engine.handlers.get("2") instanceof EventChannelPreviewView);
    }
}
