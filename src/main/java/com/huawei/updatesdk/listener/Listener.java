/*
 * Callback that receives an event code with its intent data.
 */
package com.huawei.updatesdk.listener;

import com.huawei.updatesdk.support.intent.IntentWrapper;

public interface Listener {
    void onEvent(int code, IntentWrapper intentWrapper);
}
