/*
 * Routes push broadcast intents through a fixed, ordered list of handlers and receives the
 * callbacks those handlers raise. getInstance builds one shared dispatcher on the application
 * context. dispatch offers the intent to each handler in list order and stops at the first that
 * reports it handled. Each handler gets this dispatcher in its constructor, so the on... methods
 * here are where parsed messages and statuses arrive; in this code they only log.
 */
package com.meizu.cloud.pushsdk.handler;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.base.NotificationMessageHandler;
import com.meizu.cloud.pushsdk.handler.impl.AdvertisementHandler;
import com.meizu.cloud.pushsdk.handler.impl.ArrivedHandler;
import com.meizu.cloud.pushsdk.handler.impl.ClickHandler;
import com.meizu.cloud.pushsdk.handler.status.PushIdHandler;
import com.meizu.cloud.pushsdk.handler.status.PushSwitchHandler;
import com.meizu.cloud.pushsdk.handler.status.RegisterHandler;
import com.meizu.cloud.pushsdk.handler.status.SubAliasHandler;
import com.meizu.cloud.pushsdk.handler.status.SubTagsHandler;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a push broadcast to the handlers until one takes it, and receives what they
 * pass on to the app (messages, clicks, statuses).
 */
public class HandlerDispatcher {
    static final String TAG = "HandlerDispatcher";
    private static HandlerDispatcher instance;
    private final List<MessageHandler> handlers = new ArrayList<MessageHandler>();

    /**
     * dispatch tries the handlers in the order they are added here. An intent that two handlers
     * could accept goes to the one added first, so inserting a handler earlier changes which one
     * wins.
     */
    public HandlerDispatcher(Context context) {
        handlers.add(new NotificationMessageHandler(context, this));
        handlers.add(new ClickHandler(context, this));
        handlers.add(new ArrivedHandler(context, this));
        handlers.add(new AdvertisementHandler(context, this));
        handlers.add(new RegisterHandler(context, this));
        handlers.add(new PushSwitchHandler(context, this));
        handlers.add(new SubAliasHandler(context, this));
        handlers.add(new SubTagsHandler(context, this));
        handlers.add(new PushIdHandler(context, this));
    }

    /**
     * Synchronized so that concurrent first calls create only one dispatcher. The application
     * context is kept instead of the caller's, so no Activity or Service is held for the life of
     * the process. Later calls ignore their context argument.
     */
    public static synchronized HandlerDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new HandlerDispatcher(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns true as soon as one handler handles the intent, and false when none does. Handlers
     * after the one that handles it are never asked.
     */
    public boolean dispatch(Intent intent) {
        for (MessageHandler handler : handlers) {
            try {
                if (handler.handleIntent(intent)) {
                    return true;
                }
            } catch (Exception e) {
                // A handler that throws is logged and skipped, and the next handler still gets the
                // intent, so one failing handler does not stop dispatch.
                DebugLogger.e(TAG, handler.getClass().getSimpleName() + " failed on " + intent, e);
            }
        }
        return false;
    }

    /**
     * Empty here, so the templates keep whatever settings the builder already has.
     */
    public void configureNotificationBuilder(PushNotificationBuilder builder) {
    }

    /**
     * This callback and the ones below only log the value they receive. Every handler reaches them
     * through this same dispatcher instance.
     */
    public void onPushMessage(Context context, MzPushMessage message) {
        DebugLogger.i(TAG, "message " + message);
    }

    public void onNotificationArrived(Context context, MzPushMessage message) {
        DebugLogger.i(TAG, "arrived " + message);
    }

    public void onNotificationClicked(Context context, MzPushMessage message) {
        DebugLogger.i(TAG, "clicked " + message);
    }

    public void onAdvertisementReceived(Context context, MzPushMessage message) {
        DebugLogger.i(TAG, "advertisement " + message);
    }

    public void onPushId(Context context, String pushId) {
        DebugLogger.i(TAG, "push id " + pushId);
    }

    public void onRegisterStatus(Context context, RegisterStatus status) {
        DebugLogger.i(TAG, "register " + status);
    }

    public void onPushSwitchStatus(Context context, PushSwitchStatus status) {
        DebugLogger.i(TAG, "switch " + status);
    }

    public void onSubAliasStatus(Context context, SubAliasStatus status) {
        DebugLogger.i(TAG, "alias " + status);
    }

    public void onSubTagsStatus(Context context, SubTagsStatus status) {
        DebugLogger.i(TAG, "tags " + status);
    }
}
