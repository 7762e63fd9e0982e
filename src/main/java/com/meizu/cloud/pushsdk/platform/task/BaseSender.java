/*
 * Decides how a push request of one kind is carried out and reports the outcome as a status
 * object. execute runs executeSync either on the given executor or inline. executeSync takes one
 * of three paths: a parameter-error status when isParamsValid fails; sending intents to a resolved
 * push service when isSendable holds; otherwise a status from getLocalStatus, reported only when
 * certain codes or a package mismatch apply. resolveServiceName, reached through isSendable,
 * records servicePackage, which startService and isServiceMismatch then read. The returned flag
 * tells the caller whether the status code falls outside the retry ranges.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.SdkHelper;
import com.meizu.cloud.pushsdk.platform.a.PushServerApi;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public abstract class BaseSender<T extends BasicPushStatus> {
    public final PushServerApi api;
    public final Context context;
    /**
     * When null, execute runs executeSync on the calling thread and returns its result.
     */
    private ScheduledExecutorService executor = null;
    public String appId;
    public String appKey;
    public String targetPackage;
    public boolean enabled = true;
    /**
     * When false, isSendable is always false, so every run takes the getLocalStatus branch.
     */
    public boolean verifyPackage = true;
    /**
     * Set only by resolveServiceName; read by startService as the intent's target package and by
     * isServiceMismatch.
     */
    private String servicePackage = null;

    public BaseSender(Context context, String appId, String appKey, PushServerApi api,
                      ScheduledExecutorService executor) {
        this.executor = executor;
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.api = api;
    }

    private boolean isSpecialCode(int code) {
        // Inclusive bounds: 110000 and 200000 both count, 200001 does not.
        return code >= 110000 && code <= 200000;
    }

    private boolean shouldRetry(T localStatus) {
        // Integer.valueOf throws NumberFormatException when the code is not a decimal integer, for
        // example an empty string.
        int code = Integer.valueOf(localStatus.getCode());
        // Codes 201–599, 1001–1999 and 0 count as retry-worthy, so "404" and "0" give true and
        // "200" gives false.
        return (code > 200 && code < 600 ? true :
                code > 1000 && code < 2000 ? true : (code == 0));
    }

    private boolean isServiceMismatch() {
        // A null servicePackage, meaning no service has been resolved yet, also counts as a
        // mismatch while verifyPackage holds.
        return verifyPackage && !context.getPackageName().equals(servicePackage);
    }

    private boolean isLocalOrSystemService(Context context, ResolveInfo resolveInfo) {
        // A missing serviceInfo rejects the entry, a service in this app's own package accepts it,
        // and any other package needs the FLAG_SYSTEM bit.
        ServiceInfo info = resolveInfo.serviceInfo;
        if (info == null) {
            return false;
        }
        if (context.getPackageName().equals(info.packageName)) {
            return true;
        }
        return info.applicationInfo != null
                && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    // Finds the service handling the action, preferring a fixed package, otherwise one of this
    // app or of the system; remembers its package.
    public String resolveServiceName(Context context, String action) {
        String serviceName = null;
        // An empty action skips the query and leaves the result null.
        if (!TextUtils.isEmpty(action)) {
            Intent service = new Intent(action);
            List<ResolveInfo> services = context.getPackageManager()
                    .queryIntentServices(service, 0);
            if (services != null) {
                for (ResolveInfo resolveInfo : services) {
                    String packageName = resolveInfo.serviceInfo.packageName;
                    if (StringDecoder._se_v1("").intern()
                            .equals(packageName)) {
                        servicePackage = resolveInfo.serviceInfo.packageName;
                        serviceName = resolveInfo.serviceInfo.name;
                        break;
                    }
                }
                // The second pass runs only when the fixed-package pass found nothing; in either
                // pass the first match in PackageManager order wins.
                if (TextUtils.isEmpty(serviceName)) {
                    for (ResolveInfo resolveInfo : services) {
                        if (isLocalOrSystemService(context, resolveInfo)) {
                            servicePackage = resolveInfo.serviceInfo.packageName;
                            serviceName = resolveInfo.serviceInfo.name;
                            break;
                        }
                    }
                }
            }
        }
        // servicePackage is not cleared when nothing matches, so the logged value may be one left
        // from an earlier call.
        DebugLogger.i(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern() + servicePackage);
        return serviceName;
    }

    public void startService(Intent intent) {
        try {
            // The intent's action is overwritten with a fixed one, so any action set by
            // buildIntent is replaced; any exception from startService is logged and swallowed,
            // letting executeSync go on to later intents.
            intent.setPackage(servicePackage);
            intent.setAction(StringDecoder._se_v1("").intern());
            context.startService(intent);
        } catch (Exception e) {
            DebugLogger.e(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    public abstract Intent buildIntent();

    public abstract T buildParamStatus();

    public abstract T getLocalStatus();

    public abstract T getRemoteStatus();

    public abstract boolean isParamsValid();

    public abstract int getPushType();

    public abstract void handleStatus(T status);

    /**
     * Returning null sends nothing extra; a non-null array has each entry started through
     * startService after the main intent.
     */
    public Intent[] getExtraIntents() {
        return null;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setTargetPackage(String appPackage) {
        this.targetPackage = appPackage;
    }

    public boolean isSendable() {
        // Because of short-circuiting, the service lookup, and so the update of servicePackage,
        // happens only when verifyPackage and enabled are both true.
        return verifyPackage && enabled && !TextUtils
                .isEmpty(resolveServiceName(context, StringDecoder._se_v1("").intern()));
    }

    public boolean isSpecialType() {
        // Push types 2 and 32 skip the remote status on the send path and may return early on the
        // local path.
        return 2 == getPushType() || 32 == getPushType();
    }

    // Runs on the executor when one is set, otherwise synchronously.
    public boolean execute() {
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    executeSync();
                }
            });
            // The async path reports true at once; the value executeSync later returns is
            // discarded.
            return true;
        } else {
            return executeSync();
        }
    }

    public boolean executeSync() {
        boolean keepAlive = true;
        String tag = StringDecoder._se_v1("").intern();
        T localStatus = null;
        if (!isParamsValid()) {
            DebugLogger.e(tag,
                    StringDecoder._se_v1("").intern());
            // The parameter-error status is reported and kept in localStatus, so the final check
            // still decides the result.
            localStatus = buildParamStatus();
            handleStatus(localStatus);
        } else if (isSendable()) {
            DebugLogger.i(
                    tag,
                    StringDecoder._se_v1("").intern());
            if (!isSpecialType()) {
                // For types other than 2 and 32, the remote status is reported before any intent
                // is sent, and it alone decides the return value on this path.
                localStatus = getRemoteStatus();
                if (localStatus != null) {
                    DebugLogger.e(
                            tag, StringDecoder._se_v1("").intern()
                                    + localStatus);
                    handleStatus(localStatus);
                }
            }
            Intent serviceIntent = buildIntent();
            if (serviceIntent != null) {
                startService(serviceIntent);
            }
            Intent[] extraIntents = getExtraIntents();
            if (extraIntents != null) {
                DebugLogger.e(
                        tag, StringDecoder._se_v1("").intern()
                                + extraIntents.length);
                for (Intent extraIntent : extraIntents) {
                    startService(extraIntent);
                }
            }
            // Called after dispatch even when buildIntent returned null and no extra intents
            // exist.
            SdkHelper.onRequestSent(context);
        } else {
            localStatus = getLocalStatus();
            DebugLogger.i(
                    tag, StringDecoder._se_v1("").intern()
                            + localStatus);
            if (localStatus != null) {
                if (isSpecialType() && StringDecoder._se_v1("").intern()
                        .equals(localStatus.getCode())) {
                    // This early return skips the final retry check and reports success to the
                    // caller without calling handleStatus.
                    return true;
                } else if (isServiceMismatch()) {
                    DebugLogger.e(
                            tag,
                            StringDecoder._se_v1("").intern());
                    handleStatus(localStatus);
                } else {
                    // An empty code is replaced by a fixed default before parsing, so
                    // Integer.valueOf does not receive an empty string.
                    String resultCode = TextUtils.isEmpty(localStatus.getCode())
                            ? StringDecoder._se_v1("").intern() : localStatus.getCode();
                    if (StringDecoder._se_v1("").intern().equals(localStatus.getCode())) {
                        handleStatus(localStatus);
                    }
                    int code = Integer.valueOf(resultCode);
                    // A code between 110000 and 200000 is reported here, so a status may reach
                    // handleStatus twice if the earlier equality check also matched.
                    if (isSpecialCode(code)) {
                        DebugLogger.e(
                                tag,
                                StringDecoder._se_v1("").intern()
                                        + code + StringDecoder._se_v1("").intern() + localStatus.getMessage());
                        handleStatus(localStatus);
                    }
                }
            }
        }
        if (localStatus != null) {
            DebugLogger.e(tag,
                    StringDecoder._se_v1("").intern() + localStatus.getCode());
            // For example, code "0" makes the result false, while "110000" makes it true; when
            // there is no status at all, the result stays true.
            keepAlive = !shouldRetry(localStatus);
        }
        return keepAlive;
    }
}
