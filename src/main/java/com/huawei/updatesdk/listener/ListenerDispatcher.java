/*
 * Registers listeners and fans each event code and its intent data out to them.
 */
package com.huawei.updatesdk.listener;

import com.huawei.updatesdk.support.intent.IntentWrapper;

public interface ListenerDispatcher {
    void dispatchToListeners(int code, IntentWrapper intentWrapper);

    void addListener(Listener listener);

    void removeListener(Listener listener);
}
