package com.heytap.msp.push.callback;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;

/** Receives the data messages that the push host delivers to the app. */
public interface IDataMessageCallBackService {
    void processMessage(Context context, DataMessage message);
}
