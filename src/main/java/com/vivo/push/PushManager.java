package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.sender.PushCommandSender;
import com.vivo.push.util.Logger;
import com.vivo.push.util.ServiceManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The app side of the push client: the app's context and callback, the commands it sends, its topics. */
public final class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private static final String TOPICS = "topics";
    private Context context;
    private PushMessageCallback callback;
    /** The last result code of each topic request, by request id. */
    private final Map<String, Integer> results = new HashMap<>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, PushMessageCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public Context getContext() {
        return this.context;
    }

    public PushMessageCallback getCallback() {
        return this.callback;
    }

    /** Sends a command to the push service. */
    public void sendCommand(PushCommand pushCommand) {
        if (this.context != null) {
            PushCommandSender.send(this.context, ServiceManager.ACTION, pushCommand);
        }
    }

    /** The version of the push service installed on the device, 0 where there is none. */
    public long getServerVersion() {
        String host = this.context == null ? null : ServiceManager.getHostPackage(this.context);
        if (host == null) {
            return 0;
        }
        try {
            PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(host, 0);
            return packageInfo.getLongVersionCode();
        } catch (Exception e) {
            Logger.error("PushManager", e.getMessage());
            return 0;
        }
    }

    /** Messages are checked against their signature when a push service that signs them is there. */
    public boolean isVerifyEnabled() {
        return getServerVersion() > 0;
    }

    public boolean isPushEnabled() {
        return this.context != null && ClientConfigManagerImpl.getInstance(this.context).isEnablePush();
    }

    /** Debug logging, with the app's package named in each line. */
    public void initDebug() {
        Logger.setDebug(true);
        Logger.d("PushManager", "debug on for " + (this.context == null ? null : this.context.getPackageName()));
    }

    private SharedPreferences topics() {
        return this.context.getSharedPreferences(TOPICS, Context.MODE_PRIVATE);
    }

    public synchronized Set<String> getTopics() {
        return new HashSet<>(topics().getStringSet(TOPICS, new HashSet<>()));
    }

    public synchronized void processSubscribeTopics(List<String> list) {
        Set<String> set = getTopics();
        set.addAll(list);
        topics().edit().putStringSet(TOPICS, set).apply();
    }

    public synchronized void processUnsubscribeTopics(List<String> list) {
        Set<String> set = getTopics();
        set.removeAll(list);
        topics().edit().putStringSet(TOPICS, set).apply();
    }

    public synchronized void processResult(String requestId, int code) {
        this.results.put(requestId, code);
    }

    public synchronized Integer getResult(String requestId) {
        return this.results.get(requestId);
    }
}
