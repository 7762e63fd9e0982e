/*
 * Routes command-result messages from the push service to the app's callbacks. onMessage accepts
 * only type 4105 and passes the CommandMode to TaskExecutor. handleResult then chooses a callback
 * by the message's sequence number and forwards the error code and content. The shared PushService
 * instance supplies the callbacks and also receives the registration ID after a successful 12289
 * result.
 */
package com.heytap.mcssdk.dispatch;

import android.content.Context;

import apkmanager.stringen.v1.H9dee1a04;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.message.CommandMode;
import com.heytap.mcssdk.utils.LogUtil;
import com.heytap.mcssdk.utils.TaskExecutor;
import com.heytap.mcssdk.utils.Utils;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;
import com.heytap.msp.push.mode.BaseMode;

public class CommandResultHandler implements MessageCallback {

    @Override
    public void onMessage(Context context, BaseMode baseMode, IDataMessageCallBackService iDataMessageCallBackService) {
        // A null message is dropped silently, as is any message whose type is not 4105.
        if (baseMode == null) {
            return;
        }
        // 4105: command result message
        if (baseMode.getType() == 4105) {
            // The cast depends on type 4105 messages being CommandMode instances; the final local
            // lets the Runnable capture it.
            final CommandMode commandMode = (CommandMode) baseMode;
            LogUtil.debug(H9dee1a04._se_v1("").intern() + commandMode.toString());

            // The context and the data callback passed in are unused; results go to callbacks held
            // by PushService.getInstance(), looked up when the task runs.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    //1.回调给开发者
                    //2.赋值registerID
                    handleResult(commandMode, PushService.getInstance());
                }
            });

        }
    }

    private void handleResult(CommandMode commandMode, PushService pushService) {
        if (commandMode == null) {
            LogUtil.error(H9dee1a04._se_v1("").intern());
            return;
        }
        if (pushService == null) {
            LogUtil.error(H9dee1a04._se_v1("").intern());
            return;
        }
        ICallBackResultService iCallBackService = pushService.getPushCallback();
        // Because of this early return, no sequence is handled without the main push callback, not
        // even 12318, 12316 or 12317, whose own callbacks are fetched separately.
        if (iCallBackService == null) {
            LogUtil.error(H9dee1a04._se_v1("").intern());
            return;
        }
        switch (commandMode.getSequence()) {
            case 12287:
                ICallBackResultService iCallBackResultService = pushService.getPushCallback();
                if (iCallBackResultService != null) {
                    iCallBackResultService.onError(commandMode.getErrorCode(), commandMode.getContent());
                }
                break;
            case 12289:
                // The registration ID is stored only on error code 0, but onRegister is called
                // either way, so a failed registration still reaches the app with its error code.
                if (commandMode.getErrorCode() == 0) {
                    pushService.setRegisterID(commandMode.getContent());
                }
                iCallBackService.onRegister(commandMode.getErrorCode(), commandMode.getContent());
                break;
            case 12290:
                iCallBackService.onUnRegister(commandMode.getErrorCode());
                break;
            case 12298:
                iCallBackService.onSetPushTime(commandMode.getErrorCode(), commandMode.getContent());
                break;
            case 12306:
                iCallBackService.onGetPushStatus(commandMode.getErrorCode(), Utils.parseInt(commandMode.getContent()));
                break;
            case 12309:
                iCallBackService.onGetNotificationStatus(commandMode.getErrorCode(), Utils.parseInt(commandMode.getContent()));
                break;

            case 12318:
                // Starting at 0 means null or unparseable content, such as "abc", is reported as
                // status 0; content "1" gives 1.
                int status = 0;
                try {
                    status = Integer.parseInt(commandMode.getContent());
                } catch (Exception e) {
                }
                // This callback is optional; if none is set, the result is dropped without a log.
                IGetAppNotificationCallBackService iGetAppNotificationCallBackService = pushService.getPushGetAppNotificationCallBack();

                if (iGetAppNotificationCallBackService != null) {
                    iGetAppNotificationCallBackService.onGetAppNotificationSwitch(commandMode.getErrorCode(), status);
                }


                break;
            // Both sequences report to the same setter callback with only the error code; the
            // content is not forwarded.
            case 12316:
            case 12317:
                ISetAppNotificationCallBackService iCallBackSetAppNotificationService = pushService.getPushSetAppNotificationCallBack();

                if (iCallBackSetAppNotificationService != null) {

                    iCallBackSetAppNotificationService.onSetAppNotificationSwitch(commandMode.getErrorCode());
                }
                break;

            default:
                break;
        }
    }
}
