/*
 * Reacts to reply messages. When an incoming event is a ReplyMessage, its code is logged, and a
 * code of zero leads to a connect request through ConnectionController. Any other event type is
 * ignored.
 */
package com.igexin.push.core.handler2;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogUtil;
import com.igexin.push.message.ReplyMessage;
import com.igexin.push.control.ConnectionController;
import com.igexin.push.core.ConnectionConfig;
import com.igexin.push.core.handler.BaseAction;

public final class ClientStatusAction extends BaseAction {

    private static final String TAG = "";

    @Override
    public void onInit() {

    }

    @Override
    public boolean onEvent(Object object) {
        if (object instanceof ReplyMessage) {
            ReplyMessage message = (ReplyMessage) object;

            // Zero is the only code treated as success. For example, code 0 logs twice and
            // connects, while code 5 is logged once and nothing else happens.
            boolean isOk = (0 == message.code);

            LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(message.code).toString());

            if (isOk) {
                Object[] args = new Object[0];
                LogUtil.log(StringDecoder._se_v1("").intern(), args);

                ConnectionConfig.Holder.getInstance();
                ConnectionController.connect();
            }
        }

        // onEvent returns true for every input, including non-ReplyMessage objects and nonzero
        // codes.
        return true;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean isPersistent() {
        return false;
    }
}
