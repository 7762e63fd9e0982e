/*
 * Drives the push message handlers both directly and through PushMessageReceiver, with a
 * HandlerDispatcher subclass that records in received whatever reaches the app. Each test calls
 * the handler step it checks, such as handleIntent, a parse method, showNotification or
 * checkPermission, then inspects the shadow NotificationManager, the log, PushSettings or
 * received.
 */
package com.meizu.cloud.pushsdk.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.PushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.base.NotificationMessageHandler;
import com.meizu.cloud.pushsdk.handler.impl.ArrivedHandler;
import com.meizu.cloud.pushsdk.handler.impl.ClickHandler;
import com.meizu.cloud.pushsdk.handler.status.PushSwitchHandler;
import com.meizu.cloud.pushsdk.handler.status.RegisterHandler;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.util.PushSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The push-broadcast handler chain and the status handlers; every hidden key is "". */
@RunWith(RobolectricTestRunner.class)
public class HandlerChainTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled in call order by the two dispatcher overrides, so after one delivery the tests read
     * entry 0.
     */
    private final List<Object> received = new ArrayList<Object>();
    /**
     * Only the click and register callbacks are overridden; every other dispatcher callback keeps
     * the class's own behaviour.
     */
    private final HandlerDispatcher dispatcher = new HandlerDispatcher(context) {
        @Override
        public void onNotificationClicked(Context c, MzPushMessage message) {
            received.add(message);
        }

        @Override
        public void onRegisterStatus(Context c, RegisterStatus status) {
            received.add(status);
        }
    };

    /**
     * Uses this app's package for both package arguments and fixed text for the rest; content
     * carries the JSON whose value the tests below see as the title.
     */
    private MessageV3 message(String content) {
        String pkg = context.getPackageName();
        return MessageV3.parse(pkg, pkg, "1", "device", "task", content, "seq", false, 0);
    }

    @Test
    public void manifestReceiverHandsBroadcastToHandlers() {
        context.sendBroadcast(new Intent("").putExtra("", "").setClass(context, PushMessageReceiver.class));
        // The broadcast is dispatched on the main looper, so idling it runs the receiver and its
        // handlers before the log is read.
        ShadowLooper.idleMainLooper();
        // the data string and the message share the hidden extra "": the click handler fails to read the message,
        // the arrived handler takes the broadcast with none, so nothing reaches the app
        List<ShadowLog.LogItem> told = ShadowLog.getLogsForTag(HandlerDispatcher.TAG);
        assertEquals(1, told.size());
        assertTrue(told.get(0).msg.startsWith("ClickHandler failed on Intent { act= cmp=" + context.getPackageName()
                + "/" + PushMessageReceiver.class.getName()));
        assertTrue(told.get(0).throwable instanceof ClassCastException);
    }

    @Test
    public void messageWithoutRuleIsRejected() {
        // Without a message rule in the extra, handleIntent reports false, so this handler does
        // not take the intent.
        assertFalse(new NotificationMessageHandler(context, dispatcher).handleIntent(new Intent("").putExtra("", "")));
    }

    @Test
    public void notificationHandlerShowsMessage() {
        NotificationMessageHandler handler = new NotificationMessageHandler(context, dispatcher);
        MessageV3 message = message("{\"\":\"hello\"}");
        // buildNotification prepares the notification and showNotification posts it, after which
        // the shadow NotificationManager holds exactly one, titled with the content's value.
        handler.showNotification(message, handler.buildNotification(message));
        List<Notification> shown = Shadows.shadowOf((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("hello", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void messageOfTheFormerFormKeepsItsFieldsAsText() {
        String pkg = context.getPackageName();
        // Converts a former-form MPushMessage into a MessageV3, which is serialized into an extra
        // and then parsed back by ArrivedHandler.
        MessageV3 former = MessageV3.parse(pkg, "device", "task",
                new MPushMessage("task", pkg, "title", "text", 2, Collections.singletonMap("k", "v")));
        Intent intent = new Intent().putExtra("", MessageParser.serialize(former));
        MessageV3 back = new ArrivedHandler(context, dispatcher).parseMessageV3(intent);
        assertEquals("title", back.getTitle());
        assertEquals("text", back.getContent());
        // Click type 2 and the one-entry params map survive the round trip, as do title and text.
        assertEquals(2, back.getClickType());
        assertEquals(Collections.singletonMap("k", "v"), back.getParamsMap());
    }

    @Test
    public void clickIsHandedToApp() {
        // Passes null for the notification; the check is only that the dispatcher's click callback
        // got a message titled hi.
        new ClickHandler(context, dispatcher).showNotification(message("{\"\":\"hi\"}"), null);
        assertEquals("hi", ((MzPushMessage) received.get(0)).getTitle());
    }

    @Test
    public void registerStatusStoresPushIdAndReachesApp() {
        RegisterHandler handler = new RegisterHandler(context, dispatcher);
        // The nested JSON yields push id PID; showNotification then both stores it for this
        // package in PushSettings and hands the status to onRegisterStatus.
        RegisterStatus status = handler.parseRegisterStatus(new Intent().putExtra("", "{\"\":{\"\":\"PID\"}}"));
        handler.showNotification(status, null);
        assertEquals("PID", PushSettings.getPushId(context, context.getPackageName()));
        assertEquals("PID", ((RegisterStatus) received.get(0)).getPushId());
    }

    @Test
    public void switchStatusTurnsNotificationsOff() {
        // the sender package is read from the same extra as the status
        String content = "{\"\":\"\"}";
        new PushSwitchHandler(context, dispatcher).parseSwitchStatus(new Intent().putExtra("", content));
        // The permission check reads the switch state stored by the parse above, so it comes back
        // false.
        assertFalse(new NotificationMessageHandler(context, dispatcher).checkPermission(0, content));
    }
}
