/*
 * Sends one of four tag-related server requests chosen by mode and turns the reply into a
 * SubTagsStatus. Mode 0 and 1 pass alias; mode 2 and 3 use only appId, appKey and pushId. A
 * successful reply is parsed from the result string, and a failed one supplies its error code and
 * message. Validation and parameter-error status follow the same appId/appKey/pushId rules as the
 * switch sender, and getRemoteStatus always yields null.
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
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;

import java.util.concurrent.ScheduledExecutorService;

public class SubTagsPusher extends BaseSender {

  /**
   * Passed only to modes 0 and 1 and into the intent; not checked by isParamsValid, so it can be
   * null there.
   */
  private String alias;
  private String pushId;
  /**
   * Defaults to 3, which selects the three-argument api.d call.
   */
  private int mode = 3;

  public SubTagsPusher(Context paramContext, String paramString1, String paramString2, String paramString3, PushServerApi paramRequestBuilder, ScheduledExecutorService paramScheduledExecutorService)
  {
    super(paramContext, paramString1, paramString2, paramRequestBuilder, paramScheduledExecutorService);
    // Stores pushId; the remaining arguments go to BaseSender.
    this.pushId = paramString3;
  }

  public SubTagsPusher(Context paramContext, String paramString1, String paramString2, PushServerApi paramRequestBuilder, ScheduledExecutorService paramScheduledExecutorService) {
    super(paramContext, paramString1, paramString2, paramRequestBuilder, paramScheduledExecutorService);
  }

  public SubTagsPusher(Context paramContext, PushServerApi paramRequestBuilder, ScheduledExecutorService paramScheduledExecutorService, boolean paramBoolean)
  {
    this(paramContext, paramRequestBuilder, paramScheduledExecutorService);
    // verifyPackage is a BaseSender field; this class does not read it.
    this.verifyPackage = paramBoolean;
  }

  public SubTagsPusher(Context paramContext, PushServerApi paramRequestBuilder, ScheduledExecutorService paramScheduledExecutorService) {
    // appId, appKey and pushId start null and must be set before validation can pass.
    this(paramContext, null, null, null, paramRequestBuilder, paramScheduledExecutorService);
  }

  public void isSpecialCode(int paramInt)
  {
    // Despite its name, this only selects the request mode used by executeRequest.
    this.mode = paramInt;
  }

  @Override
  public void handleStatus(BasicPushStatus paramBasicPushStatus)
  {
    // The caller must pass a SubTagsStatus, otherwise the cast fails.
    sendSubTagsStatus((SubTagsStatus)paramBasicPushStatus);
  }

  public void sendSubTagsStatus(SubTagsStatus paramSubTagsStatus) {
    // Delivers to targetPackage, or to the caller's own package when it is empty.
    PlatformMessageSender.sendSubTagsStatus(this.context, !TextUtils.isEmpty(this.targetPackage) ? this.targetPackage : this.context.getPackageName(), paramSubTagsStatus);
  }

  public void setAlias(String paramString) {
    this.alias = paramString;
  }

  @Override
  public boolean isParamsValid() {
    boolean bool;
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

  @Override
  public Intent buildIntent()
  {
    Intent localIntent = new Intent();

        localIntent.putExtra(StringDecoder._se_v1("").intern(), this.appId);
        localIntent.putExtra(StringDecoder._se_v1("").intern(), this.appKey);
        // Always the own package name, not targetPackage.
        localIntent.putExtra(StringDecoder._se_v1("").intern(), this.context.getPackageName());
        localIntent.putExtra(StringDecoder._se_v1("").intern(), this.pushId);
        localIntent.putExtra(StringDecoder._se_v1("").intern(), getPushType());
        localIntent.putExtra(StringDecoder._se_v1("").intern(), this.mode);
        localIntent.putExtra(StringDecoder._se_v1("").intern(), this.alias);

    return localIntent;
  }

  @Override
  public BasicPushStatus getLocalStatus() {
    return executeRequest();
  }

  public void setPushId(String paramString) {
    this.pushId = paramString;
  }

  @Override
  public BasicPushStatus getRemoteStatus()
  {
    // getEmptyStatus always returns null.
    return getEmptyStatus();
  }

  @Override
  public int getPushType()
  {
    return 4;
  }

  /**
   * Same order as the switch sender: the first empty of appId, appKey, pushId picks the message,
   * and with all present only the code is set.
   */
  public SubTagsStatus isServiceMismatch()
  {
    SubTagsStatus localSubTagsStatus = new SubTagsStatus();
    localSubTagsStatus.setCode(StringDecoder._se_v1("").intern());
    String str;
    if (TextUtils.isEmpty(this.appId)) {
      str = StringDecoder._se_v1("").intern();
    } else if (TextUtils.isEmpty(this.appKey)) {
      str = StringDecoder._se_v1("").intern();
    } else {
      if (TextUtils.isEmpty(this.pushId))
        str = StringDecoder._se_v1("").intern();
      else
        return localSubTagsStatus;
    }
    localSubTagsStatus.setMessage(str);

    return localSubTagsStatus;
  }

  public SubTagsStatus executeRequest() {
    SubTagsStatus localSubTagsStatus = new SubTagsStatus();
    Object localObject = null;

    // Modes outside 0 to 3 leave localObject null and reach the early return below.
    switch (this.mode) {
    case 0:
      localObject = this.api.c(this.appId, this.appKey, this.pushId, this.alias);
      break;
    case 1:
      localObject = this.api.d(this.appId, this.appKey, this.pushId, this.alias);
      break;
    case 2:
      localObject = this.api.e(this.appId, this.appKey, this.pushId);
      break;
    case 3:
      localObject = this.api.d(this.appId, this.appKey, this.pushId);
    }

        String str = StringDecoder._se_v1("").intern();

    // Unknown mode: no request was built
    if (localObject == null) {
      DebugLogger.e(str, StringDecoder._se_v1("").intern());
      // Returns null rather than a status object.
      return null;
    }
    if (((ApiResponse)localObject).isSuccess()) {
      // Replaces the empty status with one parsed from the server's result string, so its code and
      // message come from the server.
      localSubTagsStatus = new SubTagsStatus((String)((ApiResponse)localObject).getResult());

      DebugLogger.e(str, StringDecoder._se_v1("").intern() + localSubTagsStatus);
    }
    else {
      PushError localPushError = ((ApiResponse)localObject).getError();
      if (localPushError.getErrorBody() != null) {
        DebugLogger.e(str, StringDecoder._se_v1("").intern() + localPushError.getErrorCode() + StringDecoder._se_v1("").intern() + localPushError.getErrorBody());
      }

      // The HTTP or transport error code becomes the status code as text.
      localSubTagsStatus.setCode(String.valueOf(localPushError.getErrorCode()));
      localSubTagsStatus.setMessage(localPushError.getErrorMessage());

      DebugLogger.e(str, StringDecoder._se_v1("").intern() + localSubTagsStatus);
    }
    return localSubTagsStatus;
  }

  public SubTagsStatus getEmptyStatus()
  {
    return null;
  }
}
