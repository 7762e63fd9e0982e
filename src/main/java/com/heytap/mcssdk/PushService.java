/*
 * A single push client holds the app's callbacks and its register id, and routes each intent from
 * the push host. The intent is parsed into messages, and each message goes to every handler in
 * turn, along with the app's data-message callback. init() must run first for that callback and
 * the stored context to be set. The two notification callbacks are set separately and stay null
 * until then.
 */
package com.heytap.mcssdk;

import android.content.Context;
import android.content.Intent;

import com.heytap.mcssdk.dispatch.CommandResultHandler;
import com.heytap.mcssdk.dispatch.DataMessageHandler;
import com.heytap.mcssdk.dispatch.MessageCallback;
import com.heytap.mcssdk.parser.AbstractParser;
import com.heytap.mcssdk.parser.CommandParser;
import com.heytap.mcssdk.parser.DataMessageParser;
import com.heytap.mcssdk.parser.MessageParser;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;
import com.heytap.msp.push.mode.BaseMode;

import java.util.Arrays;
import java.util.List;

/** The push client: the app's callbacks, the parsers and handlers for the host's intents, the register id. */
public class PushService {
    private static final PushService INSTANCE = new PushService();

    /**
     * These are fixed-size lists from Arrays.asList: entries can be replaced through getParsers(),
     * but none can be added or removed.
     */
    private final List<MessageParser> parsers = Arrays.<MessageParser>asList(new CommandParser(), new DataMessageParser());
    /**
     * Every message reaches both handlers in this order: command results first, then data
     * messages.
     */
    private final List<MessageCallback> processors = Arrays.<MessageCallback>asList(new CommandResultHandler(), new DataMessageHandler());
    private Context context;
    private ICallBackResultService pushCallback;
    private IDataMessageCallBackService dataMessageCallBack;
    private IGetAppNotificationCallBackService getAppNotificationCallBack;
    private ISetAppNotificationCallBackService setAppNotificationCallBack;
    /**
     * Volatile, so an id set on one thread is seen by reads on any other.
     */
    private volatile String registerID;

    public static PushService getInstance() {
        return INSTANCE;
    }

    public void init(Context context, ICallBackResultService pushCallback, IDataMessageCallBackService dataMessageCallBack) {
        // Only the application context is kept, so the singleton does not keep an activity or
        // service alive.
        this.context = context.getApplicationContext();
        this.pushCallback = pushCallback;
        this.dataMessageCallBack = dataMessageCallBack;
    }

    /** Parses an intent from the push host and hands each message to the handlers. */
    public void processMessage(Context context, Intent intent) {
        List<BaseMode> modes = AbstractParser.parseAll(context, intent);
        // Null from the parser means there is nothing to dispatch, and the intent is dropped.
        if (modes == null) {
            return;
        }
        for (BaseMode mode : modes) {
            for (MessageCallback processor : processors) {
                // Uses the context passed in, not the stored one, and passes dataMessageCallBack
                // as it stands, which is null if init() hasn't run.
                processor.onMessage(context, mode, dataMessageCallBack);
            }
        }
    }

    public List<MessageParser> getParsers() {
        return parsers;
    }

    public Context getContext() {
        return context;
    }

    public ICallBackResultService getPushCallback() {
        return pushCallback;
    }

    public IGetAppNotificationCallBackService getPushGetAppNotificationCallBack() {
        return getAppNotificationCallBack;
    }

    public ISetAppNotificationCallBackService getPushSetAppNotificationCallBack() {
        return setAppNotificationCallBack;
    }

    public void setPushGetAppNotificationCallBack(IGetAppNotificationCallBackService getAppNotificationCallBack) {
        this.getAppNotificationCallBack = getAppNotificationCallBack;
    }

    public void setPushSetAppNotificationCallBack(ISetAppNotificationCallBackService setAppNotificationCallBack) {
        this.setAppNotificationCallBack = setAppNotificationCallBack;
    }

    public String getRegisterID() {
        return registerID;
    }

    public void setRegisterID(String registerID) {
        this.registerID = registerID;
    }
}
