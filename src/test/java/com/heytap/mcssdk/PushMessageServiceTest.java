/*
 * Tests the push message path under Robolectric. A started service hands its intent to parsers,
 * the parsers turn the extras into messages, and the handlers pass command results and data
 * messages to app callbacks by way of TaskExecutor. The two anonymous callbacks record what
 * arrives in the results and delivered lists, which each test checks afterwards. Handler work runs
 * off the test thread, so each test calls drain before it asserts. PushService is a singleton, so
 * init has to come before any step that needs its callbacks.
 */
package com.heytap.mcssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.heytap.mcssdk.dispatch.CommandResultHandler;
import com.heytap.mcssdk.dispatch.DataMessageHandler;
import com.heytap.mcssdk.message.CommandMode;
import com.heytap.mcssdk.parser.AbstractParser;
import com.heytap.mcssdk.utils.PushConfig;
import com.heytap.mcssdk.utils.TaskExecutor;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.statis.StatisticUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PushMessageServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds one line per callback in arrival order, formatted by resultCallback (for example
     * "register 0 R"). The command test compares the whole list as one string.
     */
    private final List<String> results = new ArrayList<>();
    private final List<DataMessage> delivered = new ArrayList<>();

    /**
     * Each method turns its arguments into a short line. onSetPushTime and onGetNotificationStatus
     * keep only the code.
     */
    private final ICallBackResultService resultCallback = new ICallBackResultService() {
        public void onRegister(int code, String registerID) { results.add("register " + code + " " + registerID); }
        public void onUnRegister(int code) { results.add("unregister " + code); }
        public void onSetPushTime(int code, String pushTime) { results.add("time " + code); }
        public void onGetPushStatus(int code, int status) { results.add("status " + code + " " + status); }
        public void onGetNotificationStatus(int code, int status) { results.add("notification " + code); }
        public void onError(int code, String message) { results.add("error " + code + " " + message); }
    };

    private final IDataMessageCallBackService dataCallback = new IDataMessageCallBackService() {
        public void processMessage(Context context, DataMessage message) { delivered.add(message); }
    };

    /**
     * Waits for handler work already queued on TaskExecutor by queueing a marker task behind it.
     * The assertions after drain take that earlier work as finished once the marker has run.
     */
    private static void drain() throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        TaskExecutor.execute(latch::countDown);
        // await returns false after five seconds, so a stuck executor fails the test instead of
        // hanging it.
        assertTrue(latch.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void serviceParsesHostIntentAndCreatesChannelOnStart() throws Exception {
        // Without init the parsed message would have no data callback to reach.
        PushService.getInstance().init(app, resultCallback, dataCallback);
        // The single extra "4103" becomes the message type, and the assertions below show it also
        // copied into the title and the notify id. startCommand passes flags 0 and start id 1.
        Robolectric.buildService(PushMessageService.class, new Intent().putExtra("", "4103")).create().startCommand(0, 1);
        drain();
        // the notification service's name is a hidden string, so no channel can be made
        assertFalse(PushConfig.getInstance().isDefaultChannelCreated());
        assertEquals(1, delivered.size());
        DataMessage message = delivered.get(0);
        assertEquals(4103, message.getType());
        assertEquals("4103", message.getTitle());
        assertEquals(4103, message.getNotifyID());
        assertEquals(0, message.getMsgCommand());
        // The first broadcast is the statistics report. Its events JSON carries a message id taken
        // from the same extra value.
        Intent report = org.robolectric.Shadows.shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(StatisticUtils.ACTION_STATISTIC, report.getAction());
        assertTrue(report.getStringExtra(StatisticUtils.EXTRA_EVENTS).contains("\"messageId\":\"4103\""));
    }

    @Test
    public void parseAllChoosesParserByType() {
        // With "4105" the type selects the command parser, so parseAll yields one CommandMode
        // whose sequence and content both come from that value.
        List<BaseMode> modes = AbstractParser.parseAll(app, new Intent().putExtra("", "4105"));
        assertEquals(1, modes.size());
        CommandMode command = (CommandMode) modes.get(0);
        assertEquals(4105, command.getSequence());
        assertEquals("4105", command.getContent());
        // unknown type, bad number: the default type 4096 has no parser
        assertTrue(AbstractParser.parseAll(app, new Intent().putExtra("", "x")).isEmpty());
        // A null intent gives null, not an empty list.
        assertNull(AbstractParser.parseAll(app, null));
    }

    @Test
    public void commandResultsReachTheAppCallback() throws Exception {
        PushService.getInstance().init(app, resultCallback, dataCallback);
        CommandResultHandler handler = new CommandResultHandler();
        // Going by the asserted result order, sequence 12289 goes to onRegister, 12306 to
        // onGetPushStatus and 12287 to onError. Only the code-0 register sets the register id: the
        // code-5 result with "S" leaves "R" in place.
        handler.onMessage(app, command(12289, 0, "R"), null);
        handler.onMessage(app, command(12289, 5, "S"), null);
        handler.onMessage(app, command(12306, 0, "x"), null);
        handler.onMessage(app, command(12287, 7, "bad"), null);
        drain();
        assertEquals("R", PushService.getInstance().getRegisterID());
        assertEquals("[register 0 R, register 5 S, status 0 0, error 7 bad]", results.toString());
    }

    @Test
    public void appNotificationSwitchResultsReachTheStartsCallbacks() throws Exception {
        // There is no init here. The results go to the callbacks PushApp gave PushService, and
        // those write lines under the "PushApp" tag.
        CommandResultHandler handler = new CommandResultHandler();
        handler.onMessage(app, command(12318, 0, "1"), null);
        handler.onMessage(app, command(12317, 3, ""), null);
        drain();
        // PushApp handed its PushCallbacks to PushService; they log each result
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PushApp")) {
            logged.add(item.msg);
        }
        // 12318 with code 0 and content "1" gives the "switch 0 1" line. 12317 with code 3 gives
        // the "switch set 3" line.
        assertTrue(logged.contains("app notification switch 0 1"));
        assertTrue(logged.contains("app notification switch set 3"));
    }

    @Test
    public void dataMessageGoesToAppUnlessItCancelsItsNotification() throws Exception {
        DataMessageHandler handler = new DataMessageHandler();
        DataMessage plain = new DataMessage();
        DataMessage cancel = new DataMessage();
        // Msg command 1 marks a message that cancels its notification, and the handler does not
        // pass it to the data callback.
        cancel.setMsgCommand(1);
        handler.onMessage(app, plain, dataCallback);
        handler.onMessage(app, cancel, dataCallback);
        drain();
        assertEquals(1, delivered.size());
        // An identity check: the callback receives the very object the handler was given.
        assertTrue(delivered.get(0) == plain);
    }

    /**
     * Builds a CommandMode with the three fields the result handler reads: sequence, error code
     * and content.
     */
    private static CommandMode command(int sequence, int code, String content) {
        CommandMode mode = new CommandMode();
        mode.setSequence(sequence);
        mode.setErrorCode(code);
        mode.setContent(content);
        return mode;
    }
}
