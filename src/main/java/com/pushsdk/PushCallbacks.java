/*
 * Receives the results and messages that the push clients hand back to the app and writes each one
 * to the Android log under the app's tag. A single instance serves at once as command-result,
 * data-message, notification-switch and message callback. It keeps no state, so each callback only
 * formats its arguments into one log line.
 */
package com.pushsdk;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;
import com.heytap.msp.push.mode.DataMessage;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.PushMessageCallback;

import java.util.List;

/** The app's push callbacks: command results and data messages, written to the log. */
public class PushCallbacks implements ICallBackResultService, IDataMessageCallBackService, PushMessageCallback,
        IGetAppNotificationCallBackService, ISetAppNotificationCallBackService {
    @Override
    public void onRegister(int code, String registerID) {
        // A null registration id is printed as the text null by the string concatenation, not
        // rejected.
        Log.i(PushApp.TAG, "register " + code + " " + registerID);
    }

    @Override
    public void onUnRegister(int code) {
        Log.i(PushApp.TAG, "unregister " + code);
    }

    @Override
    public void onSetPushTime(int code, String pushTime) {
        Log.i(PushApp.TAG, "push time " + code + " " + pushTime);
    }

    @Override
    public void onGetPushStatus(int code, int status) {
        Log.i(PushApp.TAG, "push status " + code + " " + status);
    }

    @Override
    public void onGetNotificationStatus(int code, int status) {
        Log.i(PushApp.TAG, "notification status " + code + " " + status);
    }

    @Override
    public void onGetAppNotificationSwitch(int code, int status) {
        Log.i(PushApp.TAG, "app notification switch " + code + " " + status);
    }

    @Override
    public void onSetAppNotificationSwitch(int code) {
        Log.i(PushApp.TAG, "app notification switch set " + code);
    }

    @Override
    public void onError(int code, String message) {
        // Errors are logged at warning level; every other logging callback here uses info level.
        Log.w(PushApp.TAG, "push error " + code + " " + message);
    }

    @Override
    public void processMessage(Context context, DataMessage message) {
        // The id, title and content are read from the message with no null check, so a null
        // message throws here.
        Log.i(PushApp.TAG, "message " + message.getMessageID() + " " + message.getTitle() + " " + message.getContent());
    }

    @Override
    public boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message) {
        Log.i(PushApp.TAG, "notification arrived " + message);
        // Returns false for every arrived notification after logging it; nothing else is done with
        // the message.
        return false;
    }

    @Override
    public boolean isAllowNet(Context context) {
        // Returns true for any context, so network use is allowed in every case.
        return true;
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        Log.i(PushApp.TAG, "notification clicked " + message);
    }

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
        Log.i(PushApp.TAG, "transmission message " + message.getMsgId() + " " + message.getMessage());
    }

    @Override
    public void onTopicResult(Context context, boolean subscribe, int code, List<String> topics, List<String> aliases, String requestId) {
        // The request id is received but not logged, so results of separate requests can't be told
        // apart in the log.
        Log.i(PushApp.TAG, (subscribe ? "subscribed " : "unsubscribed ") + code + " " + topics + " " + aliases);
    }
}
