/*
 * Changes an app's notification and pass-through message switches, keeping the values stored in
 * PushSettings and the server in step. The caller first sets the request with isSpecialCode
 * (switch type) and setSwitchState (target value). executeRequest then uses configureSwitches to
 * write the new local value and call the server only when local state differs or an earlier sync
 * is unconfirmed. After that it copies a successful server answer back into PushSettings.
 * switchCache carries the pending-sync flag between calls, and the overridden BaseSender hooks
 * (validation, intent, local/remote status, status delivery) expose this flow.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.network.response.ApiResponse;
import com.meizu.cloud.pushsdk.network.error.PushError;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.a.PushServerApi;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.util.PushSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

public class PushSwitchPusher extends BaseSender
{
  /**
   * Pending-sync flags keyed by targetPackage, a fixed separator and switchType: true means a
   * request was started but not confirmed, false means the server returned the success code; a
   * missing key is treated like true by needsSync.
   */
  private final Map<String, Boolean> switchCache = new HashMap();

  /**
   * 0 = notification switch, 1 = pass-through switch, 3 = both, 2 writes nothing locally and calls
   * api.c without a switch value; any other value makes configureSwitches return null, so no
   * request is sent.
   */
  private int switchType = 0;
  /**
   * Requested target value for types 0, 1 and 3; ignored by type 2.
   */
  private boolean switchOn;
  /**
   * Must be non-empty for isParamsValid to pass; stays null with the shorter constructors until
   * setPushId is called.
   */
  private String pushId;

  public PushSwitchPusher(Context paramContext, String paramString1, String paramString2, String paramString3, PushServerApi paramRequestBuilder, ScheduledExecutorService paramScheduledExecutorService)
  {
    super(paramContext, paramString1, paramString2, paramRequestBuilder, paramScheduledExecutorService);
    this.pushId = paramString3;
  }

  /**
   * Leaves pushId null, so setPushId is needed before validation can succeed.
   */
  public PushSwitchPusher(Context paramContext, String paramString1, String paramString2, PushServerApi paramRequestBuilder, ScheduledExecutorService paramScheduledExecutorService)
  {
    super(paramContext, paramString1, paramString2, paramRequestBuilder, paramScheduledExecutorService);
  }

  /**
   * verifyPackage is read at the end of executeRequest to decide whether local switch broadcasts
   * are sent.
   */
  public PushSwitchPusher(Context paramContext, PushServerApi paramRequestBuilder, ScheduledExecutorService paramScheduledExecutorService, boolean paramBoolean) {
    this(paramContext, paramRequestBuilder, paramScheduledExecutorService);
    this.verifyPackage = paramBoolean;
  }

  /**
   * appId, appKey and pushId all start null and must be supplied later for isParamsValid to pass.
   */
  public PushSwitchPusher(Context paramContext, PushServerApi paramRequestBuilder, ScheduledExecutorService paramScheduledExecutorService) {
    this(paramContext, null, null, null, paramRequestBuilder, paramScheduledExecutorService);
  }

  // Builds a server request only when the local switch state differs or still needs syncing
  private ApiResponse<String> configureSwitches(PushSwitchStatus paramPushSwitchStatus)
  {
    ApiResponse localApiResponse = null;

    // Example for type 0: stored notification switch true, switchOn false, so the values differ;
    // the key is marked pending, false is stored locally and api.a is called with type 0 and
    // false. If they matched and the key held false, no request is made and the status just
    // reports local values.
    int i = this.switchType;

    switch (i)
    {
    case 0:
      paramPushSwitchStatus.setMessage(StringDecoder._se_v1("").intern());
      if ((isNotificationEnabled() != this.switchOn) || (needsSync()))
      {
        // Marking pending before the call means a failed or non-success response leaves the flag
        // true, so the next call retries even though the local value already matches.
        putSwitchCache(true);
        // Written before the server answers; executeRequest overwrites it with the server's values
        // only on the success code.
        setNotificationEnabled(this.switchOn);
        localApiResponse = this.api.a(this.appId, this.appKey, this.pushId, this.switchType, this.switchOn);
      }
      else
      {
        paramPushSwitchStatus.setSwitchNotificationMessage(this.switchOn);
        paramPushSwitchStatus.setSwitchThroughMessage(this.isThroughEnabled());
      }
      break;
    case 1:
      paramPushSwitchStatus.setMessage(StringDecoder._se_v1("").intern());
      if ((isThroughEnabled() != this.switchOn) || (needsSync()))
      {
        putSwitchCache(true);
        setThroughEnabled(this.switchOn);
        localApiResponse = this.api.a(this.appId, this.appKey, this.pushId, this.switchType, this.switchOn);
      }
      else
      {
        paramPushSwitchStatus.setSwitchNotificationMessage(this.isNotificationEnabled());
        paramPushSwitchStatus.setSwitchThroughMessage(this.switchOn);
      }
      break;
    case 2:
      paramPushSwitchStatus.setMessage(StringDecoder._se_v1("").intern());
      // These checks use PushSettings' has... methods, not the on/off values, so type 2 sends a
      // request when either switch has no stored entry or a sync is pending.
      if ((!isSwitchOpen()) || (!this.isStatusEnabled()) || (this.needsSync()))
      {
        putSwitchCache(true);
        localApiResponse = this.api.c(this.appId, this.appKey, this.pushId);
      }
      else
      {
        paramPushSwitchStatus.setSwitchNotificationMessage(isNotificationEnabled());
        paramPushSwitchStatus.setSwitchThroughMessage(isThroughEnabled());
      }
      break;
    case 3:
      paramPushSwitchStatus.setMessage(StringDecoder._se_v1("").intern());
      // Both switches must already equal switchOn to skip the request; this path uses the api.a
      // overload without a switch type.
      if ((isNotificationEnabled() != this.switchOn) || (isThroughEnabled() != this.switchOn) || (this.needsSync()))
      {
        putSwitchCache(true);
        setAllSwitches(this.switchOn);
        localApiResponse = this.api.a(this.appId, this.appKey, this.pushId, this.switchOn);
      }
      else
      {
        paramPushSwitchStatus.setSwitchNotificationMessage(this.switchOn);
        paramPushSwitchStatus.setSwitchThroughMessage(this.switchOn);
      }
      break;
    }
    // Null tells executeRequest that no request was made, so the status filled here is returned
    // unchanged.
    return localApiResponse;
  }

  private void setNotificationEnabled(boolean paramBoolean)
  {
    // Falls back to the caller's own package when targetPackage is empty; every helper below uses
    // the same rule so reads and writes hit the same entry.
    PushSettings.setNotificationMessageSwitch(this.context, !TextUtils.isEmpty(this.targetPackage) ? this.targetPackage : this.context.getPackageName(), paramBoolean);
  }

  private void setThroughEnabled(boolean paramBoolean) {
    PushSettings.setThroughMessageSwitch(this.context, !TextUtils.isEmpty(this.targetPackage) ? this.targetPackage : this.context.getPackageName(), paramBoolean);
  }

  private void setAllSwitches(boolean paramBoolean) {
    PushSettings.setNotificationMessageSwitch(this.context, !TextUtils.isEmpty(this.targetPackage) ? this.targetPackage : this.context.getPackageName(), paramBoolean);
    PushSettings.setThroughMessageSwitch(this.context, !TextUtils.isEmpty(this.targetPackage) ? this.targetPackage : this.context.getPackageName(), paramBoolean);
  }

  // Records per package and switch type whether a server sync is still pending
  private void putSwitchCache(boolean paramBoolean)
  {
    // A null targetPackage becomes the text null in this key, while the PushSettings helpers fall
    // back to the own package name instead.
    this.switchCache.put(this.targetPackage + StringDecoder._se_v1("").intern() + this.switchType, Boolean.valueOf(paramBoolean));
  }

  private void sendSwitchMessages()
  {
    // Types 0 and 1 send one message for that type, type 3 sends one for each of 0 and 1, and type
    // 2 sends nothing.
    switch (this.switchType)
    {
    case 0:
    case 1:
      PlatformMessageSender.sendSwitchMessage(this.context, this.switchType, this.switchOn, this.targetPackage);
      break;
    case 3:
      PlatformMessageSender.sendSwitchMessage(this.context, 0, this.switchOn, this.targetPackage);
      PlatformMessageSender.sendSwitchMessage(this.context, 1, this.switchOn, this.targetPackage);
    }
  }

  private boolean isNotificationEnabled()
  {
    return PushSettings.isNotificationMessageSwitchOn(this.context, !TextUtils.isEmpty(this.targetPackage) ? this.targetPackage : this.context.getPackageName());
  }

  private boolean isSwitchOpen() {
    // Reports whether a notification switch value is present, not whether it is on.
    return PushSettings.hasNotificationMessageSwitch(this.context, !TextUtils.isEmpty(this.targetPackage) ? this.targetPackage : this.context.getPackageName());
  }

  private boolean isThroughEnabled() {
    return PushSettings.isThroughMessageSwitchOn(this.context, !TextUtils.isEmpty(this.targetPackage) ? this.targetPackage : this.context.getPackageName());
  }

  private boolean isStatusEnabled() {
    // Reports whether a pass-through switch value is present, not whether it is on.
    return PushSettings.hasThroughMessageSwitch(this.context, !TextUtils.isEmpty(this.targetPackage) ? this.targetPackage : this.context.getPackageName());
  }

  private boolean needsSync() {
    Boolean localBoolean = this.switchCache.get(this.targetPackage + StringDecoder._se_v1("").intern() + this.switchType);
    boolean bool1;
    // Only an explicit false gives false; no entry (first request for this package and type) or
    // true forces a server request.
    if ((localBoolean != null) && (!localBoolean.booleanValue())) {
      bool1 = false;
    }
    else
    {
      bool1 = true;
    }

    // Debug line with package, type and the computed result.
    String str = StringDecoder._se_v1("").intern() + this.targetPackage + StringDecoder._se_v1("").intern() + this.switchType + StringDecoder._se_v1("").intern() + bool1;
    DebugLogger.e(StringDecoder._se_v1("").intern(), str);

    return bool1;
  }

  public void isSpecialCode(int paramInt)
  {
    // Despite its name, this only sets switchType for the next request.
    this.switchType = paramInt;
  }

  @Override
  public void handleStatus(BasicPushStatus paramBasicPushStatus)
  {
    // The caller must pass a PushSwitchStatus; any other subtype fails the cast.
    sendPushSwitchStatus((PushSwitchStatus)paramBasicPushStatus);
  }

  public void sendPushSwitchStatus(PushSwitchStatus paramPushSwitchStatus) {
    PlatformMessageSender.sendPushSwitchStatus(this.context, !TextUtils.isEmpty(this.targetPackage) ? this.targetPackage : this.context.getPackageName(), paramPushSwitchStatus);
  }

  public void setPushId(String paramString) {
    this.pushId = paramString;
  }

  @Override
  public boolean isParamsValid() {
    boolean bool;
    // All three of appId, appKey and pushId must be non-empty.
    if ((TextUtils.isEmpty(this.appId)) || (TextUtils.isEmpty(this.appKey)) || (TextUtils.isEmpty(this.pushId))) {
      bool = false;
    }
    else {
      bool = true;
    }
    return bool;
  }

  @Override
  public BasicPushStatus buildParamStatus()
  {
    return isServiceMismatch();
  }

  public void setSwitchState(boolean paramBoolean)
  {
    this.switchOn = paramBoolean;
  }

  @Override
  public Intent buildIntent()
  {
    Intent localIntent = new Intent();

    // One of two fixed strings is chosen by switchOn and put into the intent.
    String str = this.switchOn ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();

        localIntent.putExtra(StringDecoder._se_v1("").intern(), this.appId);
        localIntent.putExtra(StringDecoder._se_v1("").intern(), this.appKey);
        // Always the caller's own package, even when targetPackage is set.
        localIntent.putExtra(StringDecoder._se_v1("").intern(), this.context.getPackageName());
        localIntent.putExtra(StringDecoder._se_v1("").intern(), this.pushId);
        localIntent.putExtra(StringDecoder._se_v1("").intern(), getPushType());
        localIntent.putExtra(StringDecoder._se_v1("").intern(), this.switchType);
        localIntent.putExtra(StringDecoder._se_v1("").intern(), str);

    return localIntent;
  }

  @Override
  public BasicPushStatus getLocalStatus() {
    return executeRequest();
  }

  @Override
  public BasicPushStatus getRemoteStatus()
  {
    return syncSwitches();
  }

  @Override
  public int getPushType()
  {
    // Same value is written into the intent by buildIntent.
    return 16;
  }

  /**
   * Checks appId, then appKey, then pushId, and the first empty one picks the message; e.g. an
   * empty appKey and an empty pushId yield the appKey message. With all three present, only the
   * code is set.
   */
  public PushSwitchStatus isServiceMismatch()
  {
    PushSwitchStatus localPushSwitchStatus = new PushSwitchStatus();
    localPushSwitchStatus.setCode(StringDecoder._se_v1("").intern());
    String str;
    if (TextUtils.isEmpty(this.appId)) {
      str = StringDecoder._se_v1("").intern();
    } else if (TextUtils.isEmpty(this.appKey)) {
      str = StringDecoder._se_v1("").intern();
    } else {
      if (TextUtils.isEmpty(this.pushId))
        str = StringDecoder._se_v1("").intern();
      else
        return localPushSwitchStatus;
    }
    localPushSwitchStatus.setMessage(str);

    return localPushSwitchStatus;
  }

  public PushSwitchStatus executeRequest() {
    PushSwitchStatus localPushSwitchStatus = new PushSwitchStatus();
    localPushSwitchStatus.setPushId(this.pushId);

    // Success code: the status starts with it, so a skipped request reports success, and the
    // server reply is compared against it below.
    String str = StringDecoder._se_v1("").intern();
    localPushSwitchStatus.setCode(str);

    ApiResponse localApiResponse = configureSwitches(localPushSwitchStatus);

        String tag = StringDecoder._se_v1("").intern();

    PushSwitchStatus remote;
    if (localApiResponse != null){
      if (localApiResponse.isSuccess()) {
        remote = new PushSwitchStatus((String)localApiResponse.getResult());
        DebugLogger.e(tag, StringDecoder._se_v1("").intern() + remote);

        // Only a reply carrying the success code clears the pending flag and copies the server's
        // switch values into PushSettings; any other code leaves the flag true for a retry.
        if (str.equals(remote.getCode())) {
          putSwitchCache(false);
          DebugLogger.e(tag, StringDecoder._se_v1("").intern());
          localPushSwitchStatus.setSwitchNotificationMessage(remote.isSwitchNotificationMessage());
          localPushSwitchStatus.setSwitchThroughMessage(remote.isSwitchThroughMessage());
          setNotificationEnabled(remote.isSwitchNotificationMessage());
          setThroughEnabled(remote.isSwitchThroughMessage());
        }
      } else {
        // On transport or HTTP failure the status code and message come from the error and the
        // pending flag stays true.
        PushError localPushError = localApiResponse.getError();
        if (localPushError.getErrorBody() != null) {
              DebugLogger.e(tag, StringDecoder._se_v1("").intern() + localPushError.getErrorCode() + StringDecoder._se_v1("").intern() + localPushError.getErrorBody());
        }

        localPushSwitchStatus.setCode(String.valueOf(localPushError.getErrorCode()));
        localPushSwitchStatus.setMessage(localPushError.getErrorMessage());

        DebugLogger.e(tag, StringDecoder._se_v1("").intern() + localPushSwitchStatus);
      }
    }
    DebugLogger.e(tag, StringDecoder._se_v1("").intern() + this.verifyPackage + StringDecoder._se_v1("").intern() + enabled);

    // Runs whether or not a request was sent or succeeded; enabled comes from BaseSender.
    if ((this.verifyPackage) && (!this.enabled))
    {
      sendSwitchMessages();
    }
    return localPushSwitchStatus;
  }

  /**
   * Applies switchOn locally without contacting the server and returns null; type 2 changes
   * nothing.
   */
  public PushSwitchStatus syncSwitches() {
    switch (this.switchType) {
    case 0:
      setNotificationEnabled(this.switchOn);
      break;
    case 1:
      setThroughEnabled(this.switchOn);
      break;
    case 2:
      break;
    case 3:
      setAllSwitches(this.switchOn);
    }

    return null;
  }
}
