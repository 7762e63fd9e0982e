package com.vivo.push.sdk;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

import java.util.List;

/** The app's callback for what the push service delivers. */
public interface PushMessageCallback {
    /** A notification arrived; true when the app shows it itself. */
    boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message);

    /** Whether the notification's pictures may be fetched over the network. */
    boolean isAllowNet(Context context);

    void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

    void onTransmissionMessage(Context context, UnvarnishedMessage message);

    void onTopicResult(Context context, boolean subscribe, int code, List<String> topics, List<String> aliases, String requestId);
}
