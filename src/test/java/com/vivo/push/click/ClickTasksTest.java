/*
 * Exercises the push command tasks. Each command is built directly or by
 * CommandTaskFactory.createCommand, decoded from a CommandBundle where needed, turned into its
 * task by CommandTaskFactory.create and run on the test thread. Commands sent back to the push
 * service are broadcasts with ServiceManager.ACTION, gathered by sentCommands, and addHost makes
 * such a service resolvable and installed. Callbacks that run later on TaskExecutor or the main
 * looper are waited for with flushWorker before delivered is read.
 */
package com.vivo.push.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.vivo.push.CommandBundle;
import com.vivo.push.PushManager;
import com.vivo.push.TaskExecutor;
import com.vivo.push.command.DebugFlagCommand;
import com.vivo.push.command.NotificationItemCommand;
import com.vivo.push.command.NotificationMessageCommand;
import com.vivo.push.command.NumericCommand;
import com.vivo.push.command.RangeCommand;
import com.vivo.push.command.StringListCommand;
import com.vivo.push.command.UnvarnishedMessageCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.CommandReceiver;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.sender.PushCommandSender;
import com.vivo.push.util.ServiceManager;
import com.vivo.push.util.SettingsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// the push service's commands reach their tasks through CommandReceiver and CommandTaskFactory; hidden keys are ""
@RunWith(RobolectricTestRunner.class)
public class ClickTasksTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the callback set up in setUp, which may run later on a worker, so tests call
     * flushWorker before reading it.
     */
    private final List<Object> delivered = new ArrayList<>();

    @Before
    public void setUp() {
        // init runs before every test with a new callback bound to this test's delivered list.
        PushManager.getInstance().init(app, new PushMessageCallback() {
            public boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message) {
                delivered.add(message);
                return false;
            }

            public boolean isAllowNet(Context context) {
                return false;
            }

            public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
                delivered.add(message);
            }

            public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
                delivered.add(message);
            }

            public void onTopicResult(Context context, boolean subscribe, int code, List<String> topics, List<String> aliases, String requestId) {
                delivered.add(topics);
            }
        });
    }

    /**
     * Makes a push service visible: a receiver in package host.push that answers
     * ServiceManager.ACTION, plus an installed host.push with version code 1400, so tasks that
     * look for the service find one.
     */
    private void addHost() {
        ResolveInfo host = new ResolveInfo();
        host.activityInfo = new ActivityInfo();
        host.activityInfo.packageName = "host.push";
        host.activityInfo.name = "host.push.Receiver";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(ServiceManager.ACTION), host);
        PackageInfo info = new PackageInfo();
        info.packageName = "host.push";
        info.setLongVersionCode(1400);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Keeps only broadcasts with ServiceManager.ACTION, in the order sent, so entry 0 is the first
     * command the tasks sent back.
     */
    private List<Intent> sentCommands() {
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (ServiceManager.ACTION.equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        return sent;
    }

    /**
     * Submits an empty task to TaskExecutor and blocks until it has run, then idles the main
     * looper so work posted there runs too.
     */
    private void flushWorker() throws Exception {
        TaskExecutor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void receiverStoresTheParameters() {
        Intent intent = new Intent("com.vivo.push.action.RECEIVE").setClass(app, CommandReceiver.class);
        // Sends command type 2016 with the value 5, which the test expects to find stored under
        // the same key in the SettingsUtils preferences.
        intent.putExtra(PushCommandSender.COMMAND_TYPE, 2016);
        intent.putExtra("", 5);
        app.sendBroadcast(intent);
        // The broadcast is dispatched on the main looper, so idling it runs the receiver before
        // the preference is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, app.getSharedPreferences(SettingsUtils.NAME, Context.MODE_PRIVATE).getInt("", 0));
    }

    @Test
    public void clickOpensTheLinkAndReportsTheClick() throws Exception {
        InsideNotificationItem item = new InsideNotificationItem();
        // With target type 2 and this content, the task must start an activity for the link with
        // only FLAG_ACTIVITY_NEW_TASK set.
        item.setTargetType(2);
        item.setTragetContent("https://a.b/c");
        CommandTaskFactory.create(new NotificationMessageCommand(app.getPackageName(), 7, item)).run();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("https://a.b/c", started.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
        // The first command sent back carries 1030; the app callback runs later, so flushWorker
        // comes before the delivered count.
        assertEquals(1030L, sentCommands().get(0).getLongExtra("", 0));
        flushWorker();
        assertEquals(1, delivered.size());

        // a notification of another app is not acted on
        CommandTaskFactory.create(new NotificationMessageCommand("other", 8, item)).run();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void clientCommandGoesToThePushServiceOnlyWhenThereIsOne() {
        DebugFlagCommand flag = new DebugFlagCommand();
        // With no resolvable push service nothing is sent; after addHost the same command goes out
        // with type 2011.
        CommandTaskFactory.create(flag).run();
        assertTrue(sentCommands().isEmpty());
        addHost();
        CommandTaskFactory.create(flag).run();
        assertEquals(2011, sentCommands().get(0).getIntExtra(PushCommandSender.COMMAND_TYPE, 0));
    }

    @Test
    public void componentSwitchDisablesTheServiceOutsideTheMainProcess() {
        ComponentName service = new ComponentName(app, "com.vivo.push.sdk.PushService");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = app.getPackageName();
        info.serviceInfo.name = service.getClassName();
        // Makes PushService resolvable for an intent addressed to this package, and the :push
        // process name places the test outside the main process.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("").setPackage(app.getPackageName()), info);
        ShadowApplication.setProcessName(app.getPackageName() + ":push");
        CommandBundle bundle = new CommandBundle();
        bundle.put("", 2);
        RangeCommand range = new RangeCommand();
        // The bundle value 2 is decoded into the command before its task runs; the service's
        // enabled setting must then read disabled.
        range.decode(bundle);
        CommandTaskFactory.create(range).run();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(service));
        // With the service already disabled, a direct disableService call gives false.
        assertFalse(ComponentSwitchTask.disableService(app));
    }

    @Test
    public void stopTaskStopsThePushService() {
        // The command made for type 6 must stop a service whose intent has ServiceManager.ACTION.
        CommandTaskFactory.create(CommandTaskFactory.createCommand(6)).run();
        assertEquals(ServiceManager.ACTION, shadowOf(app).getNextStoppedService().getAction());
    }

    @Test
    public void revokeTakesBackTheShownNotification() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        manager.notify(42, new Notification());
        CommandBundle bundle = new CommandBundle();
        // The id goes in as a long, 42, matching the notification posted above, which the revoke
        // task must cancel.
        bundle.put("", 42L);
        NumericCommand revoke = new NumericCommand();
        revoke.decode(bundle);
        CommandTaskFactory.create(revoke).run();
        assertEquals(0, manager.getActiveNotifications().length);
        assertEquals(1031L, sentCommands().get(0).getLongExtra("", 0));

        // with a push service that signs, an unsigned revoke is refused and reported
        manager.notify(42, new Notification());
        addHost();
        // Once addHost adds a push service, the same unsigned revoke leaves notification 42 shown,
        // and the second command sent back carries 1021.
        CommandTaskFactory.create(revoke).run();
        assertEquals(1, manager.getActiveNotifications().length);
        assertEquals(1021L, sentCommands().get(1).getLongExtra("", 0));
    }

    @Test
    public void topicResultUpdatesTheTopicsAndTellsTheApp() throws Exception {
        // Starts from topics t1 and t2; the result naming t1 removes it, leaving only t2.
        PushManager.getInstance().processSubscribeTopics(Arrays.asList("t1", "t2"));
        CommandBundle bundle = new CommandBundle();
        bundle.put("", new ArrayList<>(Arrays.asList("t1")));
        StringListCommand topics = (StringListCommand) CommandTaskFactory.createCommand(CommandTaskFactory.TOPIC_RESULT);
        topics.decode(bundle);
        CommandTaskFactory.create(topics).run();
        assertEquals(new java.util.HashSet<>(Arrays.asList("t2")), PushManager.getInstance().getTopics());
        flushWorker();
        // The app callback gets the result's topic list, once flushWorker has let it run.
        assertEquals(Arrays.asList("t1"), delivered.get(0));
    }

    @Test
    public void signatureIsCheckedOnlyWhenThePushServiceSigns() throws Exception {
        NotifyPermissionTask task = new ParamTask(null);
        assertEquals(0, task.onFailure());
        java.security.PublicKey key = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic();
        // With no push service installed the check passes even for a freshly generated key; after
        // addHost the same call fails, as it does with a null key.
        assertTrue(task.verifySignature(key, "abc", "c2ln"));
        addHost();
        assertFalse(task.verifySignature(key, "abc", "c2ln"));
        assertFalse(task.verifySignature(null, "abc", "c2ln"));
    }

    @Test
    public void pushIntentWithoutTheServicePackageIsAnsweredWith2151() {
        // An intent with no command extras is answered with a command carrying 2151.
        app.sendBroadcast(new Intent("com.vivo.push.action.RECEIVE").setClass(app, CommandReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2151L, sentCommands().get(0).getLongExtra("", 0));
    }

    @Test
    public void arrivedMessagesAreAckedShownAndHandedOn() throws Exception {
        NotificationItemCommand notification = new NotificationItemCommand();
        notification.item = new InsideNotificationItem();
        notification.item.setTitle("hello");
        CommandTaskFactory.create(notification).run();
        flushWorker();
        // The notification is posted asynchronously, so the loop polls at most 50 times 20 ms,
        // about one second, idling the main looper on each pass.
        for (int i = 0; i < 50 && app.getSystemService(NotificationManager.class).getActiveNotifications().length == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, app.getSystemService(NotificationManager.class).getActiveNotifications().length);
        // The first command sent back for the arrived notification has type 2008.
        assertEquals(2008, sentCommands().get(0).getIntExtra(PushCommandSender.COMMAND_TYPE, 0));

        UnvarnishedMessageCommand transmission = new UnvarnishedMessageCommand();
        // The body is JSON whose message field, m, is what the transmission callback must receive.
        transmission.message = new UnvarnishedMessage("{\"message\":\"m\"}");
        CommandTaskFactory.create(transmission).run();
        flushWorker();
        assertEquals("m", ((UnvarnishedMessage) delivered.get(delivered.size() - 1)).getMessage());
    }
}
