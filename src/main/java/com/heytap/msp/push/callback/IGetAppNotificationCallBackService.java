package com.heytap.msp.push.callback;

/** Receives the app's notification switch state. */
public interface IGetAppNotificationCallBackService {
    void onGetAppNotificationSwitch(int code, int status);
}
