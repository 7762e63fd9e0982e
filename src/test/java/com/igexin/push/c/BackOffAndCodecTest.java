/*
 * Tests two parts with JUnit under Robolectric: the reconnect back-off delay and MessageCodec. The
 * back-off reads CoreConfig.reconnectInterval, grows it in steps and writes it back, and gives the
 * 1200000 ms ceiling when any of several gates is closed. MessageCodec turns command and payload
 * messages into Frame objects and turns frames back into messages. The back-off tests change
 * static fields of ServerSettings and CoreConfig, so online() opens every gate before each case
 * and restore() puts the fields back after each test.
 */
package com.igexin.push.c;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.igexin.push.c.a.MessageCodec;
import com.igexin.push.c.c.Frame;
import com.igexin.push.config.ServerSettings;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.message.CommandMessage;
import com.igexin.push.message.MessageBase;
import com.igexin.push.message.PayloadMessage;
import com.igexin.push.task2.ClockHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.util.Calendar;

// the back-off delay and the message <-> frame codec. Hidden keys and values are "": {"":""} is the command
// that passes the codec's check, and the network service is looked up under the name "", so the tests put it there
@RunWith(RobolectricTestRunner.class)
public class BackOffAndCodecTest {
    /**
     * Taken when JUnit makes the test instance, which it does once per test method, so restore()
     * writes back the values each test started with.
     */
    private final long expireTime = ServerSettings.expireTime;
    private final int silentTimeBegin = ServerSettings.silentTimeBegin;
    private final int silentTimeDuration = ServerSettings.silentTimeDuration;

    /**
     * Runs after every test, because online() and both back-off tests write static fields that
     * later tests in the same JVM would read.
     */
    @After
    public void restore() {
        ServerSettings.expireTime = expireTime;
        ServerSettings.silentTimeBegin = silentTimeBegin;
        ServerSettings.silentTimeDuration = silentTimeDuration;
        // These CoreConfig fields go back to fixed values, not to values saved before the test.
        CoreConfig.appContext = null;
        CoreConfig.screenOn = true;
        CoreConfig.reconnectInterval = 0L;
        CoreConfig.networkAvailable = false;
        CoreConfig.online = false;
    }

    @Test
    public void backOffGrowsByStepsUpToTwentyMinutesWhileOnline() {
        online();
        // Each pair is {interval before, expected delay}: 0 gives 1; up to 300 adds 150 (1 to 151,
        // 300 to 450); up to 10000 adds 500 (301 to 801); up to 30000 adds 1500 (10001 to 11501);
        // above that adds 120000 (30001 to 150001); the result is capped at 1200000 (1100000 gives
        // 1200000, not 1220000).
        long[][] steps = {{0, 1}, {1, 151}, {300, 450}, {301, 801}, {10000, 10500}, {10001, 11501}, {30000, 31500},
                {30001, 150001}, {1100000, 1200000}, {1200000, 1200000}};
        for (long[] step : steps) {
            CoreConfig.reconnectInterval = step[0];
            // the reconnect timer's delay provider starts as the back-off
            assertEquals(step[1], ClockHolder.Holder.getInstance().clock.now());
            // The delay is also stored as the new interval, so the next call grows from it.
            assertEquals(step[1], CoreConfig.reconnectInterval);
        }
        // A back-off call also records the network as present; restore() left this field false.
        assertTrue(CoreConfig.networkAvailable);
    }

    @Test
    public void backOffWaitsTheLongestStepWithoutGrowingWhileAGateIsClosed() {
        BackOffDelayProvider backOff = new BackOffDelayProvider();
        // The four passes close one gate each: screen off, offline, an expiry still ahead, and a
        // silent hour; online() reopens all the others first.
        for (int gate = 0; gate < 4; gate++) {
            online();
            CoreConfig.reconnectInterval = 1500L;
            if (gate == 0) {
                CoreConfig.screenOn = false;
            } else if (gate == 1) {
                CoreConfig.online = false;
            } else if (gate == 2) {
                // online() sets the expiry to 0, which leaves this gate open; an expiry that can
                // never pass closes it.
                ServerSettings.expireTime = Long.MAX_VALUE;
            } else {
                // quiet from this hour on (two hours, in case the hour turns meanwhile)
                ServerSettings.silentTimeBegin = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                ServerSettings.silentTimeDuration = 2;
            }
            // A closed gate gives the ceiling. With the gate open, 1500 would have grown by 500 to
            // 2000; here the interval stays at 1500.
            assertEquals(1200000L, backOff.now());
            assertEquals(1500L, CoreConfig.reconnectInterval);
        }
        // no network service under the (hidden) name: the network counts as lost
        online();
        CoreConfig.appContext = null;
        // Without a context, the connectivity lookup fails and the back-off still returns the
        // ceiling.
        assertEquals(1200000L, backOff.now());
        assertFalse(CoreConfig.networkAvailable);
    }

    /**
     * Installs a connected mobile network in the shadow ConnectivityManager, registers that
     * manager under the name the code looks up, and opens every gate: screen on, online, expiry 0
     * and no silent hours.
     */
    private static void online() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService("", manager);
        CoreConfig.appContext = app;
        CoreConfig.screenOn = true;
        CoreConfig.online = true;
        ServerSettings.expireTime = 0L;
        ServerSettings.silentTimeDuration = 0;
    }

    @Test
    public void messagesBecomeFramesAndFramesComeBackAsMessages() throws IOException {
        MessageCodec codec = new MessageCodec("", null);
        CommandMessage command = command("{\"\":\"\"}");
        // A command becomes a type-26 frame whose body is the command's serialized bytes.
        Frame frame = (Frame) codec.process(null, command);
        assertEquals(26, frame.type);
        assertArrayEquals(command.toBytes(), frame.body);

        // With flag 1, processResult accepts only a command whose JSON passes the check, which
        // this content does.
        frame.flag = 1;
        CommandMessage back = (CommandMessage) codec.processResult(null, frame);
        assertEquals(command.content, back.content);
        // The id of 7 set by command() survives the round trip.
        assertEquals(7, back.id);

        PayloadMessage push = new PayloadMessage();
        command.flag = 7;
        command.subType = 32;
        // apply on an array gives an array of frames in the same order. The command's flag and sub
        // type are copied into its frame, and a payload becomes a type-9 frame.
        Frame[] frames = (Frame[]) codec.apply(new MessageBase[]{command, push});
        assertEquals(2, frames.length);
        assertEquals(7, frames[0].flag);
        assertEquals(32, frames[0].subType);
        assertEquals(9, frames[1].type);
        assertArrayEquals(push.toBytes(), frames[1].body);
        // Input that is not a message gives null rather than an exception.
        assertNull(codec.apply("text"));
    }

    @Test
    public void onlyKnownTypesWithAPassingCheckOrFlagSevenGetThrough() throws IOException {
        MessageCodec codec = new MessageCodec("", null);
        byte[] push = new PayloadMessage().toBytes();
        // flag 7: every known type passes, except sub type 32 without the check
        assertTrue(codec.transform(frame(9, 7, 0, push)) instanceof PayloadMessage);
        // Under flag 7, sub type 32 still needs the check: a wrong value is rejected.
        assertNull(codec.transform(frame(26, 7, 32, command("{\"\":\"x\"}").toBytes())));
        assertTrue(codec.transform(frame(26, 7, 32, command("{\"\":\"\"}").toBytes())) instanceof CommandMessage);
        // flag 1: only a command whose JSON holds the expected value
        assertNull(codec.transform(frame(9, 1, 0, push)));
        // Under flag 1, a command with the wrong value is rejected.
        assertNull(codec.transform(frame(26, 1, 0, command("{\"\":\"x\"}").toBytes())));
        // A body that is not JSON gives null; no exception escapes.
        assertNull(codec.transform(frame(26, 1, 0, command("not json").toBytes())));
        // other flags and unknown types
        assertNull(codec.transform(frame(26, 2, 0, command("{\"\":\"\"}").toBytes())));
        // Type 3 is neither the command type (26) nor the payload type (9), so the frame is
        // dropped.
        assertNull(codec.transform(frame(3, 7, 0, push)));
        // A null frame gives null.
        assertNull(codec.transform(null));
    }

    /**
     * Builds a command with id 7 and empty action and client id; only the content varies between
     * calls.
     */
    private static CommandMessage command(String content) {
        CommandMessage command = new CommandMessage();
        command.id = 7;
        command.action = "";
        command.clientId = "";
        command.content = content;
        return command;
    }

    /**
     * Narrows type and sub type to byte; every value used here fits.
     */
    private static Frame frame(int type, int flag, int subType, byte[] body) {
        Frame frame = new Frame();
        frame.type = (byte) type;
        frame.flag = flag;
        frame.subType = (byte) subType;
        frame.body = body;
        return frame;
    }
}
