package com.heytap.msp.push.callback;

/** Receives the result of setting the app's notification switch. */
public interface ISetAppNotificationCallBackService {
    void onSetAppNotificationSwitch(int code);
}
