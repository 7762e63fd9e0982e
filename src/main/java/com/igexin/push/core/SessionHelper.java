package com.igexin.push.core;

import android.content.Context;
import android.content.Intent;

import com.igexin.push.control.ConnectionController;
import com.igexin.push.util.SystemInfoHelper;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushService;

/**
 * The app's side of the push session: which push service class runs the core (the app's own PushService subclass
 * when it declares one), which intent service takes the callbacks, and the keep-alive check of the connection.
 */
public final class SessionHelper {

    private Class serviceClass;

    private SessionHelper() {
    }

    public static final class Holder {
        private static final SessionHelper INSTANCE = new SessionHelper();

        public static SessionHelper getInstance() {
            return INSTANCE;
        }
    }

    /** The push service class: the app's declared PushService subclass, else PushService; looked up once. */
    public Class resolve(Context context) {
        if (serviceClass == null) {
            Class declared = SystemInfoHelper.findServiceComponent(context, PushService.class).second;
            serviceClass = declared != null ? declared : PushService.class;
        }
        return serviceClass;
    }

    /** The class name of the app's intent service for push callbacks, "" when it declares none. */
    public static String getSessionInfo(Context context) {
        Class intentService = SystemInfoHelper.findServiceComponent(context, GTIntentService.class).second;
        return intentService != null ? intentService.getName() : "";
    }

    /** Hands a notification click (the intent GActivity built for the push service) to the push service. */
    public void clickNotificationMsg(Context context, Intent intent) {
        context.startService(intent);
    }

    /** The keep-alive's periodic check: has the socket manager check the connection. */
    public void refresh() {
        ConnectionController.resetConnection(false);
    }
}
