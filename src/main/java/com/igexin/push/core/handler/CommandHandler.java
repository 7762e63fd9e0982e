/*
 * Routes push-core work from three sources: intents that start or force-start the service, command
 * bundles sent by the host app, and system broadcasts. It also receives decoded server messages
 * and connection events from the task engine as a singleton result handler. Outgoing requests are
 * built as JSON, wrapped in a CommandMessage with command 128, and passed to the connection
 * controller under a key formed from a decoded prefix plus the client id. Tag, send-data and
 * device-info requests are also stored in MessageCache so resendCachedMessage can retry them.
 * State is shared through static fields of CoreConfig and ServerSettings, several of which are
 * persisted through ChannelManager, ConfigManager or KeyValueFile.
 */
package com.igexin.push.core.handler;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.assist.sdk.AssistPushManager;
import com.igexin.base.log.LogUtil;
import com.igexin.base.log.user.LogServiceClient;
import com.igexin.base.core.task.TaskQueue;
import com.igexin.base.core.task.TaskScheduler;
import com.igexin.base.core.task.api.ChainResult;
import com.igexin.base.core.task.api.ResultHandler;
import com.igexin.base.codec.NameCodec;
import com.igexin.net.channel.Packet;
import com.igexin.net.channel.SocketManager;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.config.ServerSettings;
import com.igexin.push.control.ConnectionController;
import com.igexin.push.core.ConnectionConfig;
import com.igexin.push.core.ConnectionLifecycle;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.MessageDispatcher;
import com.igexin.push.core.PushActions;
import com.igexin.push.core.SessionHelper;
import com.igexin.push.core.StateMachine;
import com.igexin.push.core.bean.DeviceInfoReport;
import com.igexin.push.core.bean.MessageRecord;
import com.igexin.push.core.handler2.ClientStatusAction;
import com.igexin.push.core.handler2.ConnectionConfigAction;
import com.igexin.push.core.handler2.HeartbeatAction;
import com.igexin.push.core.handler.action.ServerCommandAction;
import com.igexin.push.core.handler2.SessionAction;
import com.igexin.push.core.handler.action.StartupTask;
import com.igexin.push.core.handler.command.ExtraCommandAction;
import com.igexin.push.core.prefs.ChannelManager;
import com.igexin.push.core.prefs.MessageCache;
import com.igexin.push.core.filestore.KeyValueFile;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.conn.task.ConnectTask;
import com.igexin.push.conn.task.DisconnectTask;
import com.igexin.push.message.BasicMessage;
import com.igexin.push.message.CommandMessage;
import com.igexin.push.message.LoginResultMessage;
import com.igexin.push.message.MessageBase;
import com.igexin.push.message.PayloadMessage;
import com.igexin.push.message.RegisterResultMessage;
import com.igexin.push.message.ReplyMessage;
import com.igexin.push.message.StatusMessage;
import com.igexin.push.server.ServerManager;
import com.igexin.push.server.ServerSelector;
import com.igexin.base.core.task.Task;
import com.igexin.push.task.codec.ConnectState;
import com.igexin.push.task3.KeepAliveTask;
import com.igexin.push.task3.PollingTask;
import com.igexin.push.util.LocalStore;
import com.igexin.push.util.PackageUtil;
import com.igexin.push.util.PushSupportChecker;
import com.igexin.push.util.SdkEnvironmentChecker;
import com.igexin.push.util.SystemInfoHelper;
import com.igexin.sdk.main.FeedbackImpl;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that routes incoming server messages by their type to a table of action objects, and
 * that reacts to connect and disconnect task results. Its static methods run without an instance,
 * except where they call getInstance themselves.
 */
public class CommandHandler extends BaseAction implements ResultHandler {
    private static final String EMPTY = "";
    // Id under which the task engine hands results (decoded messages, connection events) to this handler
    private static final long HANDLER_ID = 1L;
    /**
     * Maps a message type code to the action that handles it, for example type 20 to
     * SessionAction. It is filled once by the private constructor and read in handle(MessageBase);
     * a type with no entry gives null, and that message gets only the generic handling.
     */
    private static SparseArray<BaseAction> actions;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built handler
     * to other threads.
     */
    private static volatile CommandHandler instance;

    /**
     * Builds the type-to-action table. It runs only from getInstance, so the static table is
     * created once for the process.
     */
    private CommandHandler() {
        actions = new SparseArray<>();
        actions.put(0, new HeartbeatAction());
        actions.put(5, new StartupTask());
        actions.put(37, new ServerCommandAction());
        actions.put(9, new ConnectionConfigAction());
        actions.put(20, new SessionAction());
        actions.put(26, new ExtraCommandAction());
        actions.put(97, new ClientStatusAction());
    }

    /**
     * Resolves the service class through SessionHelper; handleStart and the stats task use the
     * same lookup to decide whether a non-default class is in use.
     */
    public static Class getServiceClass(Context context) {
        return SessionHelper.Holder.getInstance().resolve(context);
    }

    /**
     * Puts a decoded separator between the two parts. Plain string concatenation turns a null
     * argument into the text "null" instead of throwing.
     */
    public static String joinKey(String first, String second) {
        return first + StringDecoder.decode("").intern() + second;
    }

    /**
     * Handles the normal service-start intent. A null intent is logged and ignored. Otherwise the
     * start flag is cleared, the app is marked registered, a reconnect is requested, the start
     * reason is recorded, and an online notice is sent if the core is already connected. Finally,
     * the service class name is written to or removed from disk.
     */
    public static void handleStart(Intent intent) {
        Object[] args = new Object[0];
        LogUtil.log(StringDecoder.decode("").intern(), args);
        if (intent == null) {
            return;
        }
        // The returned instance is not used; setStartFlag is called statically right after.
        ConnectionConfig.Holder.getInstance();
        ConnectionConfig.setStartFlag(false);
        // the app has started its push service: it is registered with the core, which connects
        CoreConfig.registered = true;
        ConnectionConfig.Holder.getInstance().connectionManager.tryReconnect();
        String extraKey = StringDecoder.decode("").intern();
        // A missing extra gives an empty reason, so startReason is not null after this line.
        CoreConfig.startReason = intent.hasExtra(extraKey) ? intent.getStringExtra(extraKey) : "";
        // onlineNotified records whether this start produced an online notice. It stays false when
        // the core is offline at this point.
        CoreConfig.onlineNotified = false;
        if (CoreConfig.online) {
            ConnectionLifecycle.getInstance().notifyOnline();
            CoreConfig.onlineNotified = true;
        }
        // The service-info file is touched only when file access works and a path is configured;
        // otherwise the method ends here.
        if (LocalStore.testFileAccess() && CoreConfig.serviceInfoPath != null) {
            String name = SessionHelper.Holder.getInstance().resolve(CoreConfig.context).getName();
            // A custom service class is remembered on disk, the default one clears the file
            if (!CoreConstants.defaultName.equals(name)) {
                // If encryption returns null, nothing is written but the method still returns, so
                // any earlier file content stays on disk.
                byte[] encrypted = NameCodec.encrypt(name.getBytes());
                if (encrypted != null) {
                    LocalStore.writeBytes(encrypted, CoreConfig.serviceInfoPath, false);
                }
                return;
            }
            // The log line is written only when the delete actually removed a file.
            if (new File(CoreConfig.serviceInfoPath).delete()) {
                String path = CoreConfig.serviceInfoPath;
                LogUtil.log(new StringBuilder(StringDecoder.decode("").intern())
                        .append(CoreConfig.serviceInfoPath)
                        .append(StringDecoder.decode("").intern()).toString());
            }
        }
    }

    /**
     * Handles one command bundle from the app. The bundle must be non-null, because getString is
     * called on it directly. A null or empty action is logged as text and then ignored. Every
     * other action is turned into a command index, and each case checks its own ServerSettings
     * switch and client id before it sends, caches or stores anything.
     */
    public static void handleCommand(Bundle bundle) {
        PushActions.init();
        String actionKey = StringDecoder.decode("").intern();
        String action = bundle.getString(actionKey);
        String actionText = String.valueOf(action);
        LogUtil.log(StringDecoder.decode("").intern().concat(actionText));
        if (!TextUtils.isEmpty(action)) {
            action.hashCode();
            int command = -1;
            // Selects by hash first and confirms with equals, so two strings with the same hash
            // cannot pick the wrong case. An unmatched action leaves command at -1 and reaches the
            // default branch, which does nothing.
            switch (action.hashCode()) {
                case -957964269:
                    if (action.equals(StringDecoder.decode("").intern())) {
                        command = 0;
                    }
                    break;
                case -908867308:
                    if (action.equals(StringDecoder.decode("").intern())) {
                        command = 1;
                    }
                    break;
                case -905799720:
                    if (action.equals(StringDecoder.decode("").intern())) {
                        command = 2;
                    }
                    break;
                case -889524838:
                    if (action.equals(StringDecoder.decode("").intern())) {
                        command = 3;
                    }
                    break;
                case -850755092:
                    if (action.equals(StringDecoder.decode("").intern())) {
                        command = 4;
                    }
                    break;
                case -344351336:
                    if (action.equals(StringDecoder.decode("").intern())) {
                        command = 5;
                    }
                    break;
                case 495464132:
                    if (action.equals(StringDecoder.decode("").intern())) {
                        command = 6;
                    }
                    break;
                case 539767084:
                    if (action.equals(StringDecoder.decode("").intern())) {
                        command = 7;
                    }
                    break;
                case 691453791:
                    if (action.equals(StringDecoder.decode("").intern())) {
                        command = 8;
                    }
                    break;
                case 999002527:
                    if (action.equals(StringDecoder.decode("").intern())) {
                        command = 9;
                    }
                    break;
                case 1841202202:
                    if (action.equals(StringDecoder.decode("").intern())) {
                        command = 10;
                    }
                    break;
                default:
                    break;
            }
            // These keys and codes are decoded once, before the switch, so several cases can share
            // them.
            String cidKey = StringDecoder.decode("").intern();
            String timeKey = StringDecoder.decode("").intern();
            String limitCode = StringDecoder.decode("").intern();
            String limitLog = StringDecoder.decode("").intern();
            String errorPrefix = StringDecoder.decode("").intern();
            String datePattern = StringDecoder.decode("").intern();
            String noCidCode = StringDecoder.decode("").intern();
            String pushKey = StringDecoder.decode("").intern();
            String nameKey = StringDecoder.decode("").intern();
            String noCidLog = StringDecoder.decode("").intern();
            String taskKey = StringDecoder.decode("").intern();
            String snKey = StringDecoder.decode("").intern();
            switch (command) {
                // Bind-alias request. Without a client id, the result callback gets noCidCode at
                // once. Otherwise the request must pass both the spacing check and the daily count
                // check. A request that arrives too soon is only logged and gets no result
                // callback.
                case 0: {
                    String name = bundle.getString(nameKey);
                    String sn = bundle.getString(snKey);
                    Object[] args = new Object[0];
                    LogUtil.log(StringDecoder.decode("").intern(), args);
                    boolean empty = TextUtils.isEmpty(CoreConfig.clientId);
                    String logPrefix = StringDecoder.decode("").intern();
                    if (empty) {
                        LogServiceClient.getInstance().info(new StringBuilder(logPrefix).append(name).append(noCidLog).toString());
                        ConnectionLifecycle.getInstance().onBindAliasResult(sn, noCidCode);
                        return;
                    }
                    // At most one request per second and 100 per day
                    long currentTimeMillis = System.currentTimeMillis();
                    // Example: with lastAliasTime 5000 and now 5900, the gap is 900 and not above
                    // 1000, so control falls to the log at 264 and then breaks. At now 6001 the
                    // gap is 1001 and the request goes on.
                    if (currentTimeMillis - CoreConfig.lastAliasTime > 1000L) {
                        String today = new SimpleDateFormat(datePattern, Locale.getDefault())
                                .format(new Date(currentTimeMillis));
                        // The count is reset on the first request whose formatted date differs
                        // from the stored aliasDate.
                        if (!today.equals(CoreConfig.aliasDate)) {
                            ChannelManager.getInstance().setAliasDate(today);
                            ChannelManager.getInstance().setAliasCount(0);
                        }
                        int aliasCount = CoreConfig.aliasCount;
                        LogUtil.log(new StringBuilder(StringDecoder.decode("").intern())
                                .append(CoreConfig.aliasCount).toString());
                        // Counts 0 through 99 pass. A request at count 99 is sent and stores 100,
                        // and the next one on the same date is refused with limitCode.
                        // lastAliasTime moves only when a request is sent, so refused requests do
                        // not push back the next allowed time.
                        if (CoreConfig.aliasCount < 100) {
                            Object[] logArgs = new Object[0];
                            LogUtil.log(StringDecoder.decode("").intern(), logArgs);
                            CoreConfig.lastAliasTime = currentTimeMillis;
                            ChannelManager.getInstance().setAliasCount(CoreConfig.aliasCount + 1);
                            // Case 3 calls the same method with true as the third argument and its
                            // isSelf flag as the fourth.
                            PushActions.sendAlias(name, sn, false, true);
                            return;
                        }
                        Object[] logArgs = new Object[0];
                        LogUtil.log(StringDecoder.decode("").intern(), logArgs);
                        LogServiceClient.getInstance().info(new StringBuilder(logPrefix).append(name).append(limitLog).toString());
                        ConnectionLifecycle.getInstance().onBindAliasResult(sn, limitCode);
                        return;
                    }
                    Object[] logArgs = new Object[0];
                    LogUtil.log(StringDecoder.decode("").intern(), logArgs);
                    break;
                }
                case 1: {
                    // Bundle.getInt returns 0 when the key is missing, so an absent value updates
                    // the counter with 0.
                    SystemInfoHelper.updateCounter(bundle.getInt(StringDecoder.decode("").intern()), true);
                    break;
                }
                // Set-tag request, handled only when setTagEnabled is on; otherwise the case does
                // nothing. Without a client id, the result callback gets a decoded error code and
                // nothing is sent.
                case 2:
                    if (ServerSettings.setTagEnabled) {
                        String tagKey = StringDecoder.decode("").intern();
                        String tags = bundle.getString(tagKey);
                        String sn = bundle.getString(snKey);
                        if (TextUtils.isEmpty(CoreConfig.clientId)) {
                            LogServiceClient.getInstance()
                                    .info(new StringBuilder(StringDecoder.decode("").intern())
                                    .append(tags).append(noCidLog).toString());
                            ConnectionLifecycle.getInstance().onSetTagResult(sn, StringDecoder.decode("").intern());
                            return;
                        }
                        try {
                            long currentTimeMillis = System.currentTimeMillis();
                            JSONObject object = new JSONObject();
                            // A failing put is swallowed and the partly filled object is still
                            // sent. For example, null tags make URLEncoder.encode throw, so the
                            // tag and sn fields are left out.
                            try {
                                object.put(actionKey, StringDecoder.decode("").intern());
                                object.put(timeKey, String.valueOf(currentTimeMillis));
                                object.put(cidKey, CoreConfig.clientId);
                                object.put(StringDecoder.decode("").intern(), CoreConfig.appId);
                                object.put(tagKey, URLEncoder.encode(tags, StringDecoder.decode("").intern()));
                                object.put(snKey, sn);
                            } catch (Exception ignored) {
                            }
                            String content = object.toString();
                            // When offline, the record is cached with 0 as its fourth argument
                            // instead of the current time. Type code 2 marks a tag record in the
                            // cache.
                            long sendTime = CoreConfig.online ? currentTimeMillis : 0L;
                            MessageCache.getInstance().addMessage(new MessageRecord(currentTimeMillis, content, (byte) 2, sendTime));
                            // Command 128 with a JSON body is the shape used for every request in
                            // this class; false as the last sendMessage argument separates it from
                            // the heartbeat, which passes true.
                            CommandMessage message = new CommandMessage();
                            message.command = 128;
                            message.action = StringDecoder.decode("").intern();
                            message.content = content;
                            ConnectionConfig.Holder.getInstance().connectionManager
                                    .sendMessage(new StringBuilder(StringDecoder.decode("").intern()).append(CoreConfig.clientId)
                                    .toString(), message, false);
                            LogUtil.log(StringDecoder.decode("").intern());
                        } catch (Exception ignored) {
                        }
                        return;
                    }
                    break;
                // Unbind-alias request. It shares the one-second spacing, the daily counter and
                // lastAliasTime with case 0, so binds and unbinds together count toward the same
                // limit of 100.
                case 3: {
                    String name = bundle.getString(nameKey);
                    String sn = bundle.getString(snKey);
                    boolean isSelf = bundle.getBoolean(StringDecoder.decode("").intern());
                    Object[] args = new Object[0];
                    LogUtil.log(StringDecoder.decode("").intern(), args);
                    boolean empty = TextUtils.isEmpty(CoreConfig.clientId);
                    String logPrefix = StringDecoder.decode("").intern();
                    if (empty) {
                        LogServiceClient.getInstance().info(new StringBuilder(logPrefix).append(name).append(noCidLog).toString());
                        ConnectionLifecycle.getInstance().onUnbindAliasResult(sn, noCidCode);
                        return;
                    }
                    // An empty client id has already returned at 320, so every request that gets
                    // here passes this condition.
                    if (!isSelf || !TextUtils.isEmpty(CoreConfig.clientId)) {
                        long currentTimeMillis = System.currentTimeMillis();
                        if (currentTimeMillis - CoreConfig.lastAliasTime > 1000L) {
                            String today = new SimpleDateFormat(datePattern, Locale.getDefault())
                                    .format(new Date(currentTimeMillis));
                            if (!today.equals(CoreConfig.aliasDate)) {
                                ChannelManager.getInstance().setAliasDate(today);
                                ChannelManager.getInstance().setAliasCount(0);
                            }
                            if (CoreConfig.aliasCount < 100) {
                                Object[] logArgs = new Object[0];
                                LogUtil.log(StringDecoder.decode("").intern(), logArgs);
                                CoreConfig.lastAliasTime = currentTimeMillis;
                                ChannelManager.getInstance().setAliasCount(CoreConfig.aliasCount + 1);
                                PushActions.sendAlias(name, sn, true, isSelf);
                                return;
                            }
                            Object[] logArgs = new Object[0];
                            LogUtil.log(StringDecoder.decode("").intern(), logArgs);
                            LogServiceClient.getInstance().info(new StringBuilder(logPrefix).append(name).append(limitLog).toString());
                            ConnectionLifecycle.getInstance().onUnbindAliasResult(sn, limitCode);
                            return;
                        }
                        // A request that comes within a second of the last sent one is only
                        // logged; no unbind result callback is made.
                        Object[] logArgs = new Object[0];
                        LogUtil.log(StringDecoder.decode("").intern(), logArgs);
                    }
                    return;
                }
                // Turn-off-push request. When a context exists, the push-on flag is stored as
                // false, pushOn and onlineNotified are cleared, and the connection is stopped. The
                // assist manager is told to turn off push whether or not a context exists.
                case 4: {
                    ConnectionConfig connectionConfig = ConnectionConfig.Holder.getInstance();
                    if (CoreConfig.context != null) {
                        KeyValueFile.getInstance().putValue(pushKey, Boolean.FALSE);
                        CoreConfig.pushOn = false;
                        CoreConfig.onlineNotified = false;
                        connectionConfig.connectionManager.stop();
                    }
                    AssistPushManager.getInstance().turnOffPush(CoreConfig.context);
                    return;
                }
                // URI feedback request. An empty URI returns silently. A URI needs both a host and
                // the query parameter named by pushKey. The feature switch is then checked, then
                // the host keyword check, and only then is feedback sent for that message id. A
                // parse failure is logged with errorPrefix.
                case 5: {
                    String uriString = bundle.getString(StringDecoder.decode("").intern());
                    boolean enabled = ServerSettings.uriFeedbackEnabled;
                    if (!TextUtils.isEmpty(uriString)) {
                        try {
                            Uri uri = Uri.parse(uriString);
                            String host = uri.getHost();
                            String messageId = uri.getQueryParameter(pushKey);
                            if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(messageId)) {
                                if (!ServerSettings.uriFeedbackEnabled) {
                                    LogUtil.log(StringDecoder.decode("").intern());
                                    return;
                                }
                                if (!SdkEnvironmentChecker.containsConfiguredKeyword(host)) {
                                    LogUtil.log(StringDecoder.decode("").intern());
                                    return;
                                }
                                LogUtil.log(StringDecoder.decode("").intern());
                                PushTaskBean pushTaskBean = new PushTaskBean();
                                pushTaskBean.setTaskId(StringDecoder.decode("").intern());
                                pushTaskBean.setMessageId(messageId);
                                pushTaskBean.setAppid(CoreConfig.appId);
                                FeedbackImpl.getInstance().feedbackMessageAction(pushTaskBean, StringDecoder.decode("").intern());
                                return;
                            }
                            // A URI without a host or without the message-id parameter is logged
                            // in full and dropped.
                            LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(uriString)
                                    .append(StringDecoder.decode("").intern()).toString());
                            return;
                        } catch (Exception e) {
                            LogUtil.log(new StringBuilder(errorPrefix).append(e.toString()).toString());
                            return;
                        }
                    }
                    return;
                }
                // Silent-time request, handled only when silentTimeEnabled is on. A missing begin
                // hour or duration is read as 0. The values go first to the core settings and then
                // to the assist manager.
                case 6:
                    if (ServerSettings.silentTimeEnabled) {
                        int beginHour = bundle.getInt(StringDecoder.decode("").intern(), 0);
                        int duration = bundle.getInt(StringDecoder.decode("").intern(), 0);
                        // The package name is not used; a null context would throw here, before
                        // any setting changes.
                        CoreConfig.context.getPackageName();
                        PushActions.setSilentTime(beginHour, duration);
                        AssistPushManager.getInstance().setSilentTime(CoreConfig.context, beginHour, duration);
                        return;
                    }
                    break;
                // Connect-timeout request. The bundle value, 0 if missing, replaces
                // ServerSettings.connectTimeout and is persisted at once.
                case 7:
                    if (ServerSettings.connectTimeoutEnabled) {
                        int timeout = bundle.getInt(StringDecoder.decode("").intern(), 0);
                        CoreConfig.context.getPackageName();
                        ServerSettings.connectTimeout = timeout;
                        ConfigManager.getInstance().saveConnectTimeout();
                        return;
                    }
                    break;
                // Send-data request, handled only when sendDataEnabled is on and the client id is
                // not null. An empty client id still passes this null check. The payload goes into
                // the JSON as Base64 and also rides as raw bytes in extraData. It is cached with
                // type 6 before the send.
                case 8: {
                    boolean enabled = ServerSettings.sendDataEnabled;
                    Object[] args = new Object[0];
                    LogUtil.log(StringDecoder.decode("").intern(), args);
                    if (ServerSettings.sendDataEnabled) {
                        String taskId = bundle.getString(taskKey);
                        String dataKey = StringDecoder.decode("").intern();
                        byte[] byteArray = bundle.getByteArray(dataKey);
                        LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(taskId)
                                .append(StringDecoder.decode("").intern()).toString());
                        if (CoreConfig.clientId != null) {
                            JSONObject object = new JSONObject();
                            long currentTimeMillis = System.currentTimeMillis();
                            try {
                                object.put(actionKey, StringDecoder.decode("").intern());
                                object.put(timeKey, String.valueOf(currentTimeMillis));
                                object.put(cidKey, CoreConfig.clientId);
                                object.put(StringDecoder.decode("").intern(), CoreConfig.appId);
                                object.put(taskKey, taskId);
                                // A null byte array makes encodeToString throw. The Throwable
                                // handler logs it, and nothing is cached or sent.
                                object.put(dataKey, Base64.encodeToString(byteArray, 0));
                                String content = object.toString();
                                MessageCache.getInstance()
                                        .addMessage(new MessageRecord(currentTimeMillis, content, (byte) 6, currentTimeMillis));
                                CommandMessage message = new CommandMessage();
                                message.command = 128;
                                // The cast keeps the low 32 bits of the time. For example,
                                // 4294967297 ms becomes id 1, so ids can repeat and can be
                                // negative.
                                message.id = (int) currentTimeMillis;
                                // The chained assignment sets action to the client id and also
                                // keeps that value for the clientId field.
                                String clientId = message.action = CoreConfig.clientId;
                                message.content = content;
                                message.extraData = byteArray;
                                message.clientId = clientId;
                                ConnectionConfig.Holder.getInstance().connectionManager
                                        .sendMessage(new StringBuilder(StringDecoder.decode("").intern())
                                        .append(CoreConfig.clientId).toString(), message, false);
                                // Task ids that start with the decoded prefix get the whole JSON
                                // body logged.
                                if (taskId != null && taskId.startsWith(StringDecoder.decode("").intern())) {
                                    LogUtil.log(StringDecoder.decode("").intern().concat(String.valueOf(content)));
                                }
                                return;
                            } catch (Throwable e) {
                                LogUtil.log(new StringBuilder(errorPrefix).append(e.toString()).toString());
                                return;
                            }
                        }
                        return;
                    }
                    break;
                }
                // Heartbeat-interval request. The new interval is stored and persisted. When
                // online, a heartbeat is also sent at once, unless one was sent in the last 5000
                // ms. Example: last heartbeat at 100000 and now 104000 gives 4000, which is not
                // above 5000, so nothing extra is sent.
                case 9:
                    if (ServerSettings.heartbeatIntervalEnabled) {
                        int interval = bundle.getInt(StringDecoder.decode("").intern(), 0);
                        CoreConfig.context.getPackageName();
                        ServerSettings.heartbeatInterval = interval;
                        ConfigManager.getInstance().saveHeartbeatInterval();
                        if (CoreConfig.online) {
                            System.currentTimeMillis();
                            Object[] args = new Object[0];
                            LogUtil.log(StringDecoder.decode("").intern(), args);
                            if (System.currentTimeMillis() - CoreConfig.lastHeartbeatTime > 5000L) {
                                CoreConfig.lastHeartbeatTime = System.currentTimeMillis();
                                // getInstance creates the singleton if it does not exist yet;
                                // sendHeartbeat itself is static.
                                getInstance();
                                sendHeartbeat();
                            }
                        }
                        return;
                    }
                    break;
                // Feedback request, handled while feedbackEnabled is on and feedbackCount is at
                // most 200. The check comes before the increment, so counting from 0 lets 201
                // distinct feedbacks through. A repeated task, message and action triple sends
                // nothing and does not raise the count.
                case 10: {
                    boolean enabled = ServerSettings.feedbackEnabled;
                    int count = CoreConfig.feedbackCount;
                    if (ServerSettings.feedbackEnabled && CoreConfig.feedbackCount <= 200) {
                        String taskId = bundle.getString(taskKey);
                        String messageId = bundle.getString(StringDecoder.decode("").intern());
                        String actionId = bundle.getString(StringDecoder.decode("").intern());
                        String separator = StringDecoder.decode("").intern();
                        // Null parts become the text "null" in the key, so two requests that both
                        // lack the same fields share one record.
                        String recordKey = taskId + separator + messageId + separator + actionId;
                        // Each feedback is sent only once
                        if (CoreConfig.feedbackRecords.get(recordKey) == null) {
                            long currentTimeMillis = System.currentTimeMillis();
                            PushTaskBean pushTaskBean = new PushTaskBean();
                            pushTaskBean.setTaskId(taskId);
                            pushTaskBean.setMessageId(messageId);
                            pushTaskBean.setAppid(CoreConfig.appId);
                            FeedbackImpl.getInstance().feedbackMessageAction(pushTaskBean, actionId);
                            CoreConfig.feedbackCount++;
                            CoreConfig.feedbackRecords.put(recordKey, currentTimeMillis);
                        }
                        return;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Sends a two-field JSON event at once. It is not added to MessageCache, so
     * resendCachedMessage never retries it.
     */
    public static void reportEvent(String value) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            jSONObject.put(StringDecoder.decode("").intern(), value);
        } catch (JSONException ignored) {
        }
        String content = jSONObject.toString();
        CommandMessage message = new CommandMessage();
        message.command = 128;
        message.id = (int) System.currentTimeMillis();
        message.action = StringDecoder.decode("").intern();
        message.content = content;
        message.clientId = CoreConfig.clientId;
        ConnectionConfig.Holder.getInstance().connectionManager
                .sendMessage(new StringBuilder(StringDecoder.decode("").intern()).append(CoreConfig.clientId).toString(), message, false);
    }

    /**
     * Forwards the four values unchanged to ConnectionLifecycle; the annotation only affects lint
     * API-level checks.
     */
    @TargetApi(12)
    private static void dispatch(String first, String second, String third, String fourth) {
        ConnectionLifecycle.getInstance().dispatch(first, second, third, fourth);
    }

    /**
     * Delegates to MessageDispatcher and returns its result unchanged.
     */
    public static boolean executeAction(String first, String second, String third) {
        return MessageDispatcher.getInstance().executeAction(first, second, third);
    }

    /**
     * Delegates the parsing of extra fields into the task bean to MessageDispatcher.
     */
    private static boolean parseExtra(JSONObject jSONObject, PushTaskBean pushTaskBean) {
        return MessageDispatcher.getInstance().parseExtra(jSONObject, pushTaskBean);
    }

    /**
     * Handles a force-start intent. Nothing happens unless the flag extra is present and true.
     * Unlike handleStart, this sets the start flag to true, does not touch registered or
     * onlineNotified, and does not request a reconnect. It only records the reason and sends an
     * online notice when already online.
     */
    public static void handleForceStart(Intent intent) {
        if (intent != null) {
            String flagKey = StringDecoder.decode("").intern();
            if (intent.hasExtra(flagKey)) {
                boolean booleanExtra = intent.getBooleanExtra(flagKey, false);
                String flagText = String.valueOf(booleanExtra);
                LogUtil.log(StringDecoder.decode("").intern().concat(flagText));
                if (!booleanExtra) {
                    return;
                }
                ConnectionConfig.Holder.getInstance();
                ConnectionConfig.setStartFlag(true);
                String extraKey = StringDecoder.decode("").intern();
                CoreConfig.startReason = intent.hasExtra(extraKey) ? intent.getStringExtra(extraKey) : "";
                if (CoreConfig.online) {
                    ConnectionLifecycle.getInstance().notifyOnline();
                }
            }
        }
    }

    /**
     * Schedules a keep-alive run unless a short reconnect interval is already set. Intervals from
     * 1 to 10000 ms skip scheduling; 0 or anything above 10000 schedules it. Example: interval
     * 8000 only logs, while 0, the value set after a successful login, schedules.
     */
    public static void scheduleReconnect(String reason) {
        String reasonText = String.valueOf(reason);
        LogUtil.log(StringDecoder.decode("").intern().concat(reasonText));
        long interval = CoreConfig.reconnectInterval;
        if (interval <= 10000L && interval != 0L) {
            LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(CoreConfig.reconnectInterval).toString());
            return;
        }
        // Math.random gives a value from 0 up to but not including 1, so the delay is 1000 to 1099
        // ms.
        int delay = (int) (Math.random() * 100.0 + 1000.0);
        long currentInterval = CoreConfig.reconnectInterval;
        LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(CoreConfig.reconnectInterval)
                .append(StringDecoder.decode("").intern())
                .append(delay).toString());
        KeepAliveTask.getInstance().scheduleWithLog((long) delay);
    }

    /**
     * Handles a system broadcast by comparing its action with decoded names in order; the first
     * match wins. A null intent or null action is ignored, and any Throwable is logged.
     */
    public static void handleSystemAction(Intent intent) {
        if (intent != null && intent.getAction() != null) {
            try {
                String action = intent.getAction();
                if (StringDecoder.decode("").intern().equals(action)) {
                    stopPush();
                    return;
                }
                if (StringDecoder.decode("").intern().equals(action)) {
                    MessageDispatcher.getInstance().handle(intent);
                    return;
                }
                // This match polls only when checkMode is non-zero; with checkMode 0 the method
                // returns without doing anything.
                if (StringDecoder.decode("").intern().equals(action)) {
                    if (ServerSettings.checkMode != 0) {
                        PollingTask.SingletonHolder.getInstance().execute();
                        return;
                    }
                } else if (StringDecoder.decode("").intern().equals(action)) {
                    CoreConfig.screenState = 1;
                    MessageDispatcher.getInstance();
                    if (MessageDispatcher.isActive()) {
                        MessageDispatcher.getInstance().refresh();
                    }
                    if (Build.VERSION.SDK_INT >= 26) {
                        scheduleReconnect(StringDecoder.decode("").intern());
                        return;
                    }
                } else if (StringDecoder.decode("").intern().equals(action)) {
                    CoreConfig.screenState = 0;
                }
                return;
            } catch (Throwable th) {
                LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(th.toString()).toString());
                return;
            }
        }
    }

    /**
     * Double-checked locking: the unsynchronized read avoids the lock once the instance exists,
     * and the second check inside the lock stops two threads from each building one.
     */
    public static CommandHandler getInstance() {
        if (instance == null) {
            synchronized (CommandHandler.class) {
                if (instance == null) {
                    instance = new CommandHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Disconnects through the controller, then refreshes the message dispatcher if it is active.
     */
    public static void stopPush() {
        ConnectionConfig.Holder.getInstance();
        ConnectionController.disconnect();
        MessageDispatcher.getInstance();
        if (MessageDispatcher.isActive()) {
            Object[] args = new Object[0];
            LogUtil.log(StringDecoder.decode("").intern(), args);
            MessageDispatcher.getInstance().refresh();
        }
    }

    /**
     * Sends an empty BasicMessage with true as the last argument, which only this method passes,
     * and returns the controller's int result unchanged.
     */
    public static int sendHeartbeat() {
        Object[] args = new Object[0];
        LogUtil.log(StringDecoder.decode("").intern(), args);
        return ConnectionConfig.Holder.getInstance().connectionManager
                .sendMessage(new StringBuilder(StringDecoder.decode("").intern()).append(CoreConfig.clientId).toString(),
                new BasicMessage(), true);
    }

    /**
     * Retries at most one cached request per call. Records whose count has reached maxResendCount
     * minus 1 are skipped. The first record at least 20 s old is rebuilt, has its send time
     * updated in the cache, is sent, and then the method returns. A JSON parse error in any record
     * ends the scan for this call.
     */
    public static void resendCachedMessage() {
        String extraKey = StringDecoder.decode("").intern();
        try {
            for (MessageRecord messageRecord : MessageCache.getInstance().messages) {
                // Example: with maxResendCount 3, a record with count 2 is skipped and only
                // logged.
                if (messageRecord.count >= ServerSettings.maxResendCount - 1) {
                    LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(messageRecord.count)
                            .append(StringDecoder.decode("").intern())
                            .append(messageRecord.id).toString());
                    continue;
                }
                // Example: a record with time 1000000 is due at now 1020000, because 1020000 is
                // not less than that, but not at 1019999.
                if (messageRecord.time + 20000L <= System.currentTimeMillis()) {
                    long currentTimeMillis = System.currentTimeMillis();
                    String content = messageRecord.content;
                    JSONObject jSONObject = new JSONObject(content);
                    CommandMessage message = new CommandMessage();
                    message.command = 128;
                    message.id = (int) currentTimeMillis;
                    message.action = StringDecoder.decode("").intern();
                    // The Base64 field is decoded into extraData. The content sent is the record's
                    // own text, so it still carries that field, as the original send in case 8
                    // did.
                    if (jSONObject.has(extraKey)) {
                        message.extraData = Base64.decode(jSONObject.optString(extraKey).getBytes(), 0);
                        jSONObject.remove(extraKey);
                    }
                    message.content = messageRecord.content;
                    message.clientId = CoreConfig.clientId;
                    LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(messageRecord.content).toString());
                    long recordId = messageRecord.id;
                    long now = System.currentTimeMillis();
                    // The cache is updated before the send, so a failing send still counts as an
                    // attempt.
                    MessageCache.getInstance().updateMessage(recordId, now);
                    ConnectionConfig.Holder.getInstance().connectionManager
                            .sendMessage(new StringBuilder(StringDecoder.decode("").intern()).append(CoreConfig.clientId).toString(),
                            message, false);
                    return;
                }
            }
            return;
        } catch (Throwable th) {
            LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(th.toString()).toString());
            return;
        }
    }

    /**
     * Sends an online report stamped with the current time. Like reportEvent, it is not cached for
     * resend.
     */
    public static void reportOnline() {
        long currentTimeMillis = System.currentTimeMillis();
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            jSONObject.put(StringDecoder.decode("").intern(), String.valueOf(currentTimeMillis));
        } catch (JSONException ignored) {
        }
        String content = jSONObject.toString();
        CommandMessage message = new CommandMessage();
        message.command = 128;
        message.id = (int) currentTimeMillis;
        message.action = StringDecoder.decode("").intern();
        message.content = content;
        message.clientId = CoreConfig.clientId;
        ConnectionConfig.Holder.getInstance().connectionManager
                .sendMessage(new StringBuilder(StringDecoder.decode("").intern()).append(CoreConfig.clientId).toString(), message, false);
        Object[] args = new Object[0];
        LogUtil.log(StringDecoder.decode("").intern(), args);
    }

    // Deletes log files whose date in the name is more than six days old
    public static void cleanOldLogs() {
        // The file path below is plain concatenation, so it depends on this directory text ending
        // with a separator.
        String dirPath = StringDecoder.decode("").intern();
        File file = new File(dirPath);
        if (!file.exists()) {
            return;
        }
        String[] list = file.list();
        if (list == null) {
            return;
        }
        Locale locale = Locale.getDefault();
        String pattern = StringDecoder.decode("").intern();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, locale);
        String today = simpleDateFormat.format(new Date());
        String prefix = CoreConfig.packageName;
        // A null package name falls back to a decoded prefix so matching still has something to
        // compare.
        if (prefix == null) {
            prefix = StringDecoder.decode("").intern();
        }
        for (String fileName : list) {
            int length = fileName.length();
            // A match needs exactly 15 characters after the prefix: one separator, a 10-character
            // date, then the 4-character suffix. The substring at 734 relies on this layout.
            if (fileName.startsWith(prefix) && fileName.endsWith(StringDecoder.decode("").intern())
                    && length > prefix.length() + 14 && prefix.equals(fileName.substring(0, length - 15))) {
                String dateText = fileName.substring(prefix.length() + 1, length - 4);
                try {
                    Date date = simpleDateFormat.parse(dateText);
                    // Whole days between the two parsed dates, by integer division; abs means
                    // dates in the future count too. A gap of 7 days or more deletes the file. A
                    // parse failure skips the file.
                    if (Math.abs((simpleDateFormat.parse(today).getTime() - date.getTime()) / 86400000L) > 6L) {
                        String path = dirPath + fileName;
                        File oldFile = new File(path);
                        if (oldFile.exists()) {
                            oldFile.delete();
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Delegates to SdkEnvironmentChecker.clearCache and does nothing else.
     */
    public static void flushLogs() {
        SdkEnvironmentChecker.clearCache();
    }

    /**
     * Does nothing while LogUtil.enabled is true. Otherwise, once logExpireTime has passed,
     * logging is switched off through ChannelManager.
     */
    public static void checkTimeout() {
        if (LogUtil.enabled) {
            return;
        }
        if (CoreConfig.logExpireTime < System.currentTimeMillis()) {
            ChannelManager.getInstance().updateLogEnabled(false);
            boolean logEnabled = CoreConfig.logEnabled;
        }
    }

    /**
     * Each task is submitted only until a submission reports success. The flag stores submitTask's
     * result, so a false result means the next call tries again. The connection config is
     * initialised while the core is not yet started.
     */
    public static void initMessages() {
        if (!CoreConfig.heartbeatTaskAdded) {
            CoreConfig.heartbeatTaskAdded = TaskScheduler.getInstance().submitTask(com.igexin.push.task3.StartupTask.getInstance(), false, true);
        }
        if (!CoreConfig.reconnectTaskAdded) {
            CoreConfig.reconnectTaskAdded = TaskScheduler.getInstance().submitTask(KeepAliveTask.getInstance(), true, true);
        }
        if (!CoreConfig.coreStarted) {
            ConnectionConfig.Holder.getInstance().init();
        }
    }

    private static boolean isTestMode() {
        return false;
    }

    /**
     * Required by the handler interface; needs no setup.
     */
    @Override
    public final void onInit() {
    }

    /**
     * Handles one decoded server message. Null is rejected with false. Reply, login, register,
     * payload, basic and status messages trigger due socket tasks keyed by the message's class
     * name. The message then goes to the action for its type, if one exists. Every non-null
     * message also asks the startup task to schedule its next run.
     */
    @Override
    public final boolean handle(MessageBase message) {
        if (message != null) {
            BaseAction action = actions.get(message.type);
            if (message instanceof ReplyMessage || message instanceof LoginResultMessage || message instanceof RegisterResultMessage
                    || message instanceof PayloadMessage || message instanceof BasicMessage || message instanceof StatusMessage) {
                LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(message.getClass().getName())
                        .append(StringDecoder.decode("").intern()).toString());
                SocketManager.getInstance().runDueTasks(message.getClass().getName());
            }
            // A login, register or payload message proves the link works, so the reconnect
            // interval returns to 0 and server failures are reset. With an interval of 0,
            // scheduleReconnect will schedule again.
            if (message instanceof LoginResultMessage || message instanceof RegisterResultMessage
                    || message instanceof PayloadMessage) {
                CoreConfig.reconnectInterval = 0L;
                ServerManager.getInstance().getSelector().resetFailures();
            }
            if (action != null) {
                action.handle(message);
            }
            com.igexin.push.task3.StartupTask.getInstance().scheduleNext();
            return true;
        }
        return false;
    }

    /**
     * Fixed id by which the task engine addresses this handler.
     */
    @Override
    public final long getId() {
        return HANDLER_ID;
    }

    /**
     * Passes a chain result to onEvent as a plain event object.
     */
    @Override
    public final boolean handle(ChainResult result) {
        return onEvent(result);
    }

    /**
     * Handles an event from the task engine and returns false for every event. A message is
     * handled only while a connection controller exists. A finished disconnect task marks the
     * current server failed, moves the state machine to DISCONNECTED, switches server, cancels
     * queued Packet tasks and clears the connected flag. A finished connect task marks the core
     * offline, resets ConnectState, then reconnects if allowed.
     */
    @Override
    public final boolean onEvent(Object event) {
        ConnectionController connectionManager = ConnectionConfig.Holder.getInstance().connectionManager;
        if (event instanceof MessageBase && connectionManager != null) {
            handle((MessageBase) event);
        } else if (event instanceof DisconnectTask) {
            Object[] args = new Object[0];
            LogUtil.log(StringDecoder.decode("").intern(), args);
            // The failure is recorded on the selector before switchServer is called.
            ServerManager.getInstance().getSelector().markFailed();
            ServerSelector selector = ServerManager.getInstance().getSelector();
            StateMachine.getInstance().transition(StateMachine.State.DISCONNECTED);
            selector.switchServer();
            if (connectionManager.isConnected()) {
                LogUtil.log(ConnectionController.logPrefix + StringDecoder.decode("").intern());
            } else {
                LogUtil.log(ConnectionController.logPrefix + StringDecoder.decode("").intern());
            }
            TaskQueue<Task> taskQueue = TaskScheduler.getInstance().taskQueue;
            if (taskQueue != null) {
                taskQueue.cancelByType(Packet.class);
            }
            connectionManager.connected = false;
        } else if (event instanceof ConnectTask) {
            Object[] args = new Object[0];
            LogUtil.log(StringDecoder.decode("").intern(), args);
            // The offline notice goes out only on the change from online to offline, not again for
            // repeated connect events.
            if (CoreConfig.online) {
                CoreConfig.online = false;
                Object[] offlineArgs = new Object[0];
                LogUtil.log(StringDecoder.decode("").intern(), offlineArgs);
                ConnectionLifecycle.getInstance().notifyOffline();
            }
            ConnectState.current = -1;
            // A reconnect is tried only when connections are not disabled, the network is up and
            // autoReconnect is set; each other case is just logged.
            if (CoreConfig.connectionDisabled) {
                LogUtil.log(ConnectionController.logPrefix + StringDecoder.decode("").intern());
                LogServiceClient.getInstance().info(StringDecoder.decode("").intern());
            } else if (SdkEnvironmentChecker.isNetworkAvailable()) {
                if (CoreConfig.autoReconnect) {
                    connectionManager.tryReconnect();
                } else {
                    LogUtil.log(ConnectionController.logPrefix + StringDecoder.decode("").intern());
                }
            } else {
                LogUtil.log(ConnectionController.logPrefix + StringDecoder.decode("").intern());
            }
        }
        return false;
    }

    @Override
    public final void onDestroy() {
    }

    /**
     * Limits and then queues a device-info report. A report runs at most once per call. Each
     * report becomes a cached command message of type 5 and is sent at once. Any Throwable in the
     * limit checks or in the task is swallowed.
     */
    public final void submitStats() {
        try {
            // The counter restarts once more than 86400000 ms (one day) have passed since the last
            // reset. Example: a reset at T clears again at T plus 86400001.
            if (System.currentTimeMillis() - CoreConfig.lastStatsResetTime - 86400000L > 0L) {
                ChannelManager.getInstance().setStatsCount(0);
                ChannelManager.getInstance().setStatsResetTime(System.currentTimeMillis());
            }
            // Device info is reported at most a few times a day
            if (CoreConfig.statsReportCount <= 5) {
                ChannelManager.getInstance().setStatsCount(CoreConfig.statsReportCount + 1);
                TaskScheduler.getInstance().submitTask(new Task() {
                    private boolean firstRun = true;

                    @Override
                    public final void execute() {
                        // Builds the report on the task thread. Null fields become empty strings.
                        // The service class name is added only when it is not the default, and
                        // manufacturer push support is sent as 1 or 0. The fields are wrapped in a
                        // request with a type field and a time field, cached, sent, and the stored
                        // device info is updated when it differs.
                        PackageUtil.refresh();
                        try {
                            DeviceInfoReport report = new DeviceInfoReport();
                            long timestamp = report.timestamp;
                            JSONObject jSONObject = new JSONObject();
                            jSONObject.put(StringDecoder.decode("").intern(), report.model == null ? "" : report.model);
                            jSONObject.put(StringDecoder.decode("").intern(), report.brand == null ? "" : report.brand);
                            jSONObject.put(StringDecoder.decode("").intern(), report.osVersion == null ? "" : report.osVersion);
                            jSONObject.put(StringDecoder.decode("").intern(), report.sdkVersion == null ? "" : report.sdkVersion);
                            jSONObject.put(StringDecoder.decode("").intern(), report.imei == null ? "" : report.imei);
                            jSONObject.put(StringDecoder.decode("").intern(), report.imsi == null ? "" : report.imsi);
                            jSONObject.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                            jSONObject.put(StringDecoder.decode("").intern(), report.mac == null ? "" : report.mac);
                            jSONObject.put(StringDecoder.decode("").intern(), new StringBuilder(StringDecoder.decode("").intern())
                                    .append(report.channel == null ? "" : report.channel).toString());
                            jSONObject.put(StringDecoder.decode("").intern(), report.appVersion == null ? "" : report.appVersion);
                            jSONObject.put(StringDecoder.decode("").intern(), report.packageName == null ? "" : report.packageName);
                            jSONObject.put(StringDecoder.decode("").intern(), report.androidId == null ? "" : report.androidId);
                            jSONObject.put(StringDecoder.decode("").intern(), report.pushToken == null ? "" : report.pushToken);
                            jSONObject.put(StringDecoder.decode("").intern(), PackageUtil.getSystemVersion());
                            jSONObject.put(StringDecoder.decode("").intern(), PackageUtil.getRomVersion());
                            jSONObject.put(StringDecoder.decode("").intern(), TextUtils.isEmpty(report.oaid) ? "" : report.oaid);
                            jSONObject.put(StringDecoder.decode("").intern(), CoreConfig.installSource == null ? "" : CoreConfig.installSource);
                            String serviceClassName = SessionHelper.Holder.getInstance().resolve(CoreConfig.context).getName();
                            if (!CoreConstants.defaultName.equals(serviceClassName)) {
                                jSONObject.put(StringDecoder.decode("").intern(), serviceClassName);
                            }
                            SessionHelper.Holder.getInstance();
                            String serviceName = SessionHelper.getSessionInfo(CoreConfig.context);
                            jSONObject.put(StringDecoder.decode("").intern(), serviceName);
                            jSONObject.put(StringDecoder.decode("").intern(), PushSupportChecker.isManufacturePushAvailable(CoreConfig.context) ? 1 : 0);
                            // replaceAll treats the decoded text as a regular expression and
                            // removes every match from the encoded device id.
                            jSONObject.put(StringDecoder.decode("").intern(),
                                    NameCodec.encode(CoreConfig.deviceId, "")
                                    .replaceAll(StringDecoder.decode("").intern(), ""));
                            JSONObject request = new JSONObject();
                            request.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                            request.put(StringDecoder.decode("").intern(), String.valueOf(report.timestamp));
                            request.put(StringDecoder.decode("").intern(), jSONObject);
                            String content = request.toString();
                            LogUtil.log(StringDecoder.decode("").intern().concat(String.valueOf(content)));
                            MessageCache cache = MessageCache.getInstance();
                            // When the cache is unavailable, the report is still sent but cannot
                            // be retried.
                            if (cache != null) {
                                cache.addMessage(new MessageRecord(timestamp, content, (byte) 5, timestamp));
                            }
                            CommandMessage message = new CommandMessage();
                            message.command = 128;
                            // The id is the report's timestamp cut to 32 bits, the same truncation
                            // the other sends use.
                            message.id = (int) timestamp;
                            message.action = StringDecoder.decode("").intern();
                            message.content = content;
                            message.clientId = CoreConfig.clientId;
                            ConnectionConfig.Holder.getInstance().connectionManager
                                    .sendMessage(new StringBuilder(StringDecoder.decode("").intern()).append(CoreConfig.clientId)
                                    .toString(), message, false);
                            // The saved device info is written only when NameCodec reports a
                            // change, which avoids a write on every report.
                            if (!NameCodec.isSame(CoreConfig.savedDeviceInfo, CoreConfig.deviceInfo)) {
                                ChannelManager.getInstance().setSavedDeviceInfo(CoreConfig.deviceInfo);
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                }, false, true);
            }
        } catch (Throwable ignored) {
        }
    }
}
