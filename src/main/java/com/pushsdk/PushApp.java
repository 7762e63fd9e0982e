package com.pushsdk;

import android.app.Application;
import android.util.Log;

import com.heytap.mcssdk.PushService;
import com.tencent.bugly.crashreport.CrashModule;

/** The program's start: sets going what the app itself sets going at launch. */
public class PushApp extends Application {
    static final String TAG = "PushApp";

    @Override
    public void onCreate() {
        super.onCreate();
        // crash reporter: the crash module, then the reporter itself
        com.tencent.bugly.CrashReporter.a(CrashModule.getInstance());
        com.tencent.bugly.CrashReporter.a(this, getPackageName(),
                com.tencent.bugly.crashreport.common.info.AppInfo.a(this).ba, null);
        // com/heytap: the app's callbacks for the push host's commands and messages
        PushCallbacks callbacks = new PushCallbacks();
        PushService.getInstance().init(this, callbacks, callbacks);
        PushService.getInstance().setPushGetAppNotificationCallBack(callbacks);
        PushService.getInstance().setPushSetAppNotificationCallBack(callbacks);
        // com/vivo: the push client gets the app's context and the same callbacks
        com.vivo.push.PushManager.getInstance().init(this, callbacks);
        // com/xiaomi: upload the reports and statistics cached by earlier runs
        com.xiaomi.a.b.ClientReportManager.a(this).b();
        // unnamed: the config-instance registry, from the modules that ServiceDiscovery names
        unnamed.CoreInstance.initialize(this);
        // unnamed: the plugins, registered with the UI engine
        unnamed.PluginRegistrant.registerWith(new io.flutter.embedding.engine.FlutterEngine(this));
        // huawei: the update SDK gets the app's context and its status listener; the route client reads the app's local route config
        com.huawei.updatesdk.service.otaupdate.UpdateStatusLogger.start(this);
        com.huawei.hms.framework.network.grs.GrsApp.getInstance().setAppConfigName("grs_app_config.json");
        // com/getui: the shared context, then the SDK's control plane (ids, server config, reports)
        com.getui.gtc.base.GtcProvider.setContext(this);
        try {
            com.getui.gtc.core.SdkController.InstanceHolder.getInstance();
        } catch (LinkageError e) { // ExceptionInInitializerError, then NoClassDefFoundError on later starts
            // with the hidden names left empty, a first run's id lookup opens a database named ""
            Log.w(TAG, "getui control plane not started", e);
        }
        // com/igexin: the push core's context, then the core (push database, task engine, connection, command handler)
        com.igexin.push.core.CoreConfig.context = this;
        com.igexin.push.core.CoreConfig.appContext = this;
        com.igexin.push.core.CoreConfig.packageName = getPackageName();
        try {
            com.igexin.push.core.handler.CommandHandler.initMessages();
        } catch (RuntimeException e) {
            Log.w(TAG, "igexin push core not started", e);
        }
        startService(new android.content.Intent(this, com.igexin.sdk.PushService.class));
        Log.i(TAG, "started");
        com.meizu.cloud.pushsdk.log.LogManager.getInstance().init(this); // meizu: the push sdk's log file
    }
}
