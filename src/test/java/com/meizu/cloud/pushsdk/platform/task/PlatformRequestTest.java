/*
 * Runs platform requests against StandInServer by pointing HttpClient at it through a system
 * property that is cleared after each test. RegisterSender is driven one executeSync call at a
 * time and checked through the server's request log and the RegisterStatus in the last broadcast.
 * PushSwitchPusher is checked through PushSettings after an error answer, and clearNotification
 * through the shadow NotificationManager.
 */
package com.meizu.cloud.pushsdk.platform.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.StandInServer;
import com.meizu.cloud.pushsdk.crypto.HttpClient;
import com.meizu.cloud.pushsdk.platform.a.PushServerApi;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.util.PushSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/** Platform requests: register against a stand-in push server, alias, clearing notifications. */
@RunWith(RobolectricTestRunner.class)
public class PlatformRequestTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Clears the property even when a test fails, so no later test sends to a server that is
     * already closed.
     */
    @After
    public void tearDown() {
        System.clearProperty(HttpClient.SERVER_PROPERTY);
    }

    /**
     * Returns the newest broadcast the application sent; with none sent, the get throws.
     */
    private Intent lastBroadcast() {
        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void registerAsksServerAfterDeviceIdRetriesAndPostsStatus() throws Exception {
        try (StandInServer server = new StandInServer("{\"\":\"200\"}")) {
            System.setProperty(HttpClient.SERVER_PROPERTY, server.url());
            RegisterSender sender = new RegisterSender(context, new PushServerApi(context), null);
            sender.setAppId("app");
            sender.setAppKey("key");
            sender.setTargetPackage(context.getPackageName());
            // no device id on this host: three retries are scheduled before the server is asked
            for (int i = 0; i < 4; i++) {
                assertTrue(sender.executeSync());
            }
            assertEquals(1, server.requests.size());
            assertTrue(server.requests.get(0).startsWith("POST"));
            // The status travels as a serializable extra and carries code 200 from the server's
            // answer.
            RegisterStatus status = (RegisterStatus) lastBroadcast().getSerializableExtra("");
            assertEquals("200", status.getCode());

            // built with its app id and key, a sender schedules its device id retry just the same
            RegisterSender direct = new RegisterSender(context, "app", "key", new PushServerApi(context), null);
            direct.setTargetPackage(context.getPackageName());
            // This sender also schedules a retry instead of asking the server, so the request
            // count stays at 1.
            assertTrue(direct.executeSync());
            assertEquals(1, server.requests.size());
        }
    }

    @Test
    public void switchKeepsTheUsersChoiceWhenTheServerAnswersAnError() throws Exception {
        // code and switch values share the hidden key "", so no answer holds both the success code and the values;
        // an error code leaves the switch as the user set it
        try (StandInServer server = new StandInServer("{\"\":\"500\"}")) {
            System.setProperty(HttpClient.SERVER_PROPERTY, server.url());
            PushSwitchPusher pusher = new PushSwitchPusher(context, "app", "key", "pid", new PushServerApi(context), null);
            pusher.setTargetPackage(context.getPackageName());
            // The stored setting starts off, setSwitchState(true) is the choice sent, and after
            // the 500 answer the stored setting must read on.
            PushSettings.setNotificationMessageSwitch(context, context.getPackageName(), false);
            pusher.isSpecialCode(0);
            pusher.setSwitchState(true);
            pusher.executeRequest();
            // executeRequest has sent its one request before returning, so the count and the
            // setting can be checked at once.
            assertEquals(1, server.requests.size());
            assertTrue(PushSettings.isNotificationMessageSwitchOn(context, context.getPackageName()));
        }
    }

    @Test
    public void clearNotificationCancelsShownOnes() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification posted directly with id 7 must also be cancelled by clearNotification,
        // leaving none shown.
        manager.notify(7, new Notification.Builder(context, "c").setSmallIcon(android.R.drawable.stat_notify_chat).build());
        PushManager.clearNotification(context);
        assertEquals(0, Shadows.shadowOf(manager).size());
    }
}
