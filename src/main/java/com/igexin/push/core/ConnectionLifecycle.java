package com.igexin.push.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogUtil;
import com.igexin.push.util.SystemInfoHelper;
import com.igexin.sdk.GTIntentService;

/**
 * Tells the app what happened to the push session: online and offline, and the results of its alias and tag
 * commands. Each goes as a bundle (an action code and its values) to the app's intent service; dispatch sends
 * a broadcast instead.
 */
public final class ConnectionLifecycle {

    /** Action codes the app's intent service tells apart. */
    public static final int ACTION_ONLINE_STATE = 10007;
    public static final int ACTION_BIND_ALIAS_RESULT = 10008;
    public static final int ACTION_UNBIND_ALIAS_RESULT = 10009;
    public static final int ACTION_SET_TAG_RESULT = 10011;

    private static final ConnectionLifecycle INSTANCE = new ConnectionLifecycle();

    private ConnectionLifecycle() {
    }

    public static ConnectionLifecycle getInstance() {
        return INSTANCE;
    }

    /** A broadcast to the app's own receivers, reaching them also while the app is stopped. */
    public static Intent newBroadcastIntent() {
        Intent intent = new Intent(StringDecoder.decode("").intern() + CoreConfig.appId);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        if (CoreConfig.appContext != null) {
            intent.setPackage(CoreConfig.appContext.getPackageName());
        }
        return intent;
    }

    /** Starts the app's intent service with the bundle; does nothing when the app declares none. */
    public void dispatchBundle(Bundle bundle) {
        Context context = CoreConfig.appContext;
        if (context == null) {
            return;
        }
        try {
            Class intentService = SystemInfoHelper.findServiceComponent(context, GTIntentService.class).second;
            if (intentService == null) {
                return;
            }
            Intent intent = new Intent(context, intentService);
            intent.putExtras(bundle);
            context.startService(intent);
        } catch (Throwable th) {
            LogUtil.log(StringDecoder.decode("").intern() + th.toString());
        }
    }

    /** Broadcasts four values to the app. */
    public void dispatch(String first, String second, String third, String fourth) {
        Intent intent = newBroadcastIntent();
        intent.putExtra(StringDecoder.decode("").intern(), first);
        intent.putExtra(StringDecoder.decode("").intern(), second);
        intent.putExtra(StringDecoder.decode("").intern(), third);
        intent.putExtra(StringDecoder.decode("").intern(), fourth);
        CoreConfig.appContext.sendBroadcast(intent);
    }

    private void dispatchResult(int action, String sn, String code) {
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode("").intern(), action);
        bundle.putString(StringDecoder.decode("").intern(), sn);
        bundle.putString(StringDecoder.decode("").intern(), code);
        dispatchBundle(bundle);
    }

    private void dispatchOnlineState(boolean online) {
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode("").intern(), ACTION_ONLINE_STATE);
        bundle.putBoolean(StringDecoder.decode("").intern(), online);
        dispatchBundle(bundle);
    }

    public void notifyOnline() {
        dispatchOnlineState(true);
    }

    public void notifyOffline() {
        dispatchOnlineState(false);
    }

    public void onBindAliasResult(String sn, String code) {
        dispatchResult(ACTION_BIND_ALIAS_RESULT, sn, code);
    }

    public void onUnbindAliasResult(String sn, String code) {
        dispatchResult(ACTION_UNBIND_ALIAS_RESULT, sn, code);
    }

    public void onSetTagResult(String sn, String code) {
        dispatchResult(ACTION_SET_TAG_RESULT, sn, code);
    }

    /** The connection is let go: an online session goes offline and the app is told. */
    public void release() {
        if (CoreConfig.online) {
            CoreConfig.online = false;
            notifyOffline();
        }
    }
}
