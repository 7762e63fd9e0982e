/*
 * Carries out alias requests for push type 8, choosing the request by the action value and
 * reporting each result through PlatformMessageSender. BaseSender drives it: buildIntent and
 * buildRemoteStatus serve the send path, and buildLocalStatus serves the fallback path, where it
 * may call the PushServerApi directly. The last known alias is stored in PushSettings under
 * targetPackage, or the app's own package when targetPackage is empty. aliasStates is an in-memory
 * flag per package and action that lets buildLocalStatus skip repeating a request that already
 * succeeded. setAction, setAlias and setPushId must be called before execute, because every
 * builder reads those fields.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.a.PushServerApi;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.network.response.ApiResponse;
import com.meizu.cloud.pushsdk.network.error.PushError;
import com.meizu.cloud.pushsdk.util.PushSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

public class SubAliasSender extends BaseSender {
    /**
     * Key is targetPackage, a fixed separator and action; true or a missing entry means a request
     * is still needed, and false means the last request returned the success code. Entries live
     * only as long as this instance.
     */
    private final Map<String, Boolean> aliasStates = new HashMap<>();
    private int action;
    private String alias;
    private String pushId;

    public SubAliasSender(Context context, PushServerApi api, ScheduledExecutorService executor) {
        // appId, appKey and pushId start null, so isParamsValid fails until they are set.
        this(context, null, null, null, api, executor);
    }

    public SubAliasSender(Context context, PushServerApi api,
                          ScheduledExecutorService executor, boolean verifyPackage) {
        this(context, api, executor);
        // Passing false makes isSendable always false, so requests always go through
        // buildLocalStatus rather than a service intent.
        this.verifyPackage = verifyPackage;
    }

    public SubAliasSender(Context context, String appId, String appKey, PushServerApi api,
                          ScheduledExecutorService executor) {
        super(context, appId, appKey, api, executor);
    }

    public SubAliasSender(Context context, String appId, String appKey, String pushId,
                          PushServerApi api,
                          ScheduledExecutorService executor) {
        this(context, appId, appKey, api, executor);
        this.pushId = pushId;
    }

    private void saveState(boolean state) {
        aliasStates.put(
                targetPackage + StringDecoder._se_v1("").intern()
                        + action, state);
    }

    private void saveAlias(String alias) {
        PushSettings.setAlias(
                context,
                !TextUtils.isEmpty(targetPackage) ? targetPackage :
                        context.getPackageName(), alias);
    }

    private String getSavedAlias() {
        return PushSettings
                .getAlias(context, !TextUtils.isEmpty(targetPackage) ? targetPackage :
                        context.getPackageName());
    }

    private boolean getSavedState() {
        Boolean isEnabled = aliasStates
                .get(targetPackage + StringDecoder._se_v1("").intern() + action);
        // An absent entry counts as true, so the first request for a package and action is never
        // skipped.
        return (isEnabled == null || isEnabled);
    }

    private boolean isUnsetAlias() {
        // Holds only when the sender is disabled and targetPackage equals one fixed package name;
        // only then is the alias written to PushSettings.
        return !enabled && StringDecoder._se_v1("").intern().equals(targetPackage);
    }

    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public void handleStatus(BasicPushStatus subAliasStatus) {
        // Throws ClassCastException if handed any status type other than SubAliasStatus.
        sendStatus((SubAliasStatus) subAliasStatus);
    }

    public void sendStatus(SubAliasStatus status) {
        PlatformMessageSender.notifySubAliasStatus(context, !TextUtils.isEmpty(targetPackage) ? targetPackage :
                context.getPackageName(), status);
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public boolean isParamsValid() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)
                && !TextUtils.isEmpty(pushId);
    }

    @Override
    public BasicPushStatus buildParamStatus() {
        return createParamErrorStatus();
    }

    @Override
    public Intent buildIntent() {
        Intent intent = null;
        // Action 2 yields no intent, so no service is started for it; its result comes from
        // buildRemoteStatus instead.
        if (action != 2) {
            intent = new Intent();
            intent.putExtra(StringDecoder._se_v1("").intern(), appId);
            intent.putExtra(StringDecoder._se_v1("").intern(),
                    appKey);
            // The app's own package is sent here, not targetPackage.
            intent.putExtra(StringDecoder._se_v1("").intern(), context
                    .getPackageName());
            intent.putExtra(StringDecoder._se_v1("").intern(), pushId);
            intent.putExtra(StringDecoder._se_v1("").intern(), getPushType());
            intent.putExtra(StringDecoder._se_v1("").intern(), action);
            intent.putExtra(StringDecoder._se_v1("").intern(), alias);
        }
        return intent;
    }

    @Override
    public BasicPushStatus getLocalStatus() {
        return buildLocalStatus();
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    @Override
    public BasicPushStatus getRemoteStatus() {
        return buildRemoteStatus();
    }

    @Override
    public int getPushType() {
        return 8;
    }

    public SubAliasStatus createParamErrorStatus() {
        SubAliasStatus status = new SubAliasStatus();
        status.setCode(StringDecoder._se_v1("").intern());
        // The message names only the first missing field, checked in the order appId, appKey,
        // pushId.
        if (TextUtils.isEmpty(appId)) {
            status.setMessage(
                    StringDecoder._se_v1("").intern());
        } else if (TextUtils.isEmpty(appKey)) {
            status.setMessage(
                    StringDecoder._se_v1("").intern());
        } else if (TextUtils.isEmpty(pushId)) {
            status.setMessage(
                    StringDecoder._se_v1("").intern());
        }
        return status;
    }

    // Action 0 subscribes the alias, 1 unsubscribes it, 2 only reports the saved alias.
    public SubAliasStatus buildLocalStatus() {
        SubAliasStatus status = null;
        ApiResponse response = null;
        // This status is returned unchanged when the switch makes no request and sets no code, for
        // example an action outside 0–2.
        status = new SubAliasStatus();
        status.setPushId(pushId);
        status.setMessage("");
        String resultCode = StringDecoder._se_v1("").intern();
        switch (action) {
        case 0:
            // alias must be non-null for action 0; a matching saved alias with a false state
            // returns the success code without a request.
            if (alias.equals(getSavedAlias()) && !getSavedState()) {
                status.setCode(resultCode);
                status.setAlias(alias);
            } else {
                saveState(true);
                if (isUnsetAlias()) {
                    saveAlias(alias);
                }
                response = api
                        .a(appId, appKey, pushId, alias);
            }
            break;
        case 1:
            // A request is made unless the saved alias is empty and the last request already
            // succeeded; in that case an empty alias is reported.
            if (!TextUtils.isEmpty(getSavedAlias()) || getSavedState()) {
                saveState(true);
                if (isUnsetAlias()) {
                    saveAlias("");
                }
                response = api
                        .b(appId, appKey, pushId, alias);
            } else {
                status.setCode(resultCode);
                status.setAlias("");
            }
            break;
        case 2:
            status.setAlias(getSavedAlias());
            status.setCode(resultCode);
            break;
        default:
            break;
        }
        if (response != null) {
            String tag = StringDecoder._se_v1("").intern();
            if (response.isSuccess()) {
                // On success, the returned status is parsed from the response text, replacing the
                // pushId set above; a matching success code sets the state to false, which
                // suppresses identical repeats.
                status = new SubAliasStatus((String) response.getResult());
                DebugLogger.e(tag,
                        StringDecoder._se_v1("").intern() + status);
                if (resultCode.equals(status.getCode())) {
                    saveState(false);
                }
            } else {
                PushError error = response.getError();
                if (error.getErrorBody() != null) {
                    DebugLogger.e(tag,
                            StringDecoder._se_v1("").intern()
                                    + error.getErrorCode() + StringDecoder._se_v1("").intern()
                                    + error.getErrorBody());
                }
                // On failure, the error's numeric code, as text, and its message overwrite the
                // prepared status, so BaseSender's retry check applies to HTTP-style codes such as
                // 500.
                status.setCode(String.valueOf(error.getErrorCode()));
                status.setMessage(error.getErrorMessage());
                DebugLogger.e(tag,
                        StringDecoder._se_v1("").intern() + status);
            }
        }
        return status;
    }

    public SubAliasStatus buildRemoteStatus() {
        SubAliasStatus subAliasStatus = null;
        // Only action 2 produces a remote status, carrying the saved alias; for other actions,
        // executeSync on the send path reports nothing before the intent.
        if (action == 2) {
            subAliasStatus = new SubAliasStatus();
            subAliasStatus.setCode(
                    StringDecoder._se_v1("").intern());
            subAliasStatus.setPushId(pushId);
            subAliasStatus.setAlias(getSavedAlias());
            subAliasStatus.setMessage(StringDecoder._se_v1("").intern());
        }
        return subAliasStatus;
    }
}
