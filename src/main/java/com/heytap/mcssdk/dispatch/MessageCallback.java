package com.heytap.mcssdk.dispatch;

import android.content.Context;

import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.BaseMode;

/** Acts on a parsed message of its own type. */
public interface MessageCallback {
    void onMessage(Context context, BaseMode baseMode, IDataMessageCallBackService callBack);
}
