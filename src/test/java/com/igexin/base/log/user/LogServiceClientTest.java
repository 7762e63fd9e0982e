/*
 * Drives the LogServiceClient singleton. Lines logged before any logger exists are held in its
 * BufferedLogger sink and flushed once a logger is set. Lines the push service returns over a
 * Messenger binding follow them. The second test checks the cap on held lines, that bare messages
 * add no text, and that a failed connect is logged as a line.
 */
package com.igexin.base.log.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.igexin.sdk.PushService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// the user log relays the push service's log lines to the app's logger, holding lines until one is set; the
// line separator and the reply's key are hidden (""), so held and relayed text comes out one character a line
@RunWith(RobolectricTestRunner.class)
public class LogServiceClientTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LogServiceClient client = LogServiceClient.getInstance();
    private final List<String> lines = new ArrayList<>();

    @After
    public void tearDown() {
        // The client is process-wide, so giving it a fresh sink keeps one test's held lines and
        // logger out of the next test.
        client.sink = new BufferedLogger();
    }

    @Test
    public void theServicesLinesReachTheAppsLoggerAfterTheHeldOnes() {
        client.info("ab");
        Handler service = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message request) {
                // Replies with what 2 and sends "cd" only when the request's what is 1. The
                // expected "c", "d" therefore also prove which code the client sent.
                Message reply = Message.obtain(null, 2);
                reply.getData().putString("", request.what == 1 ? "cd" : "?");
                try {
                    request.replyTo.send(reply);
                } catch (RemoteException e) {
                    throw new AssertionError(e);
                }
            }
        };
        // Robolectric returns this binder for bindService calls on PushService, so bind reaches
        // the Handler above. Idling the main looper then delivers both the request and the reply.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class),
                new Messenger(service).getBinder());
        client.sink.setLogger(lines::add);
        client.sink.flush();
        client.bind(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("a", "b", "c", "d"), lines);
    }

    @Test
    public void heldLinesStopAtTheCapAndEmptyRepliesOrFailedConnectsAddNoText() {
        BufferedLogger sink = new BufferedLogger();
        client.sink = sink;
        // With 5000 characters already held, the 200-character line is dropped but the
        // one-character line still fits. That leaves 5001 lines with "c" last.
        sink.cache(new String(new char[5000]).replace('\0', 'a'));
        client.info(new String(new char[200]).replace('\0', 'b'));
        client.info("c");
        client.handleMessage(Message.obtain(null, 2));
        client.handleMessage(Message.obtain(null, 3));
        sink.setLogger(lines::add);
        sink.flush();
        assertEquals(5001, lines.size());
        assertFalse(lines.contains("b"));
        assertEquals("c", lines.get(5000));

        lines.clear();
        // A null binder makes the connect throw; the client logs the NullPointerException as a
        // single line that begins with the exception's class name.
        client.onServiceConnected(null, null);
        assertEquals(1, lines.size());
        assertTrue(lines.get(0), lines.get(0).startsWith(NullPointerException.class.getName()));
    }
}
