/*
 * Handles a PayloadMessage by reconciling the sequence id, app key and token kept in CoreConfig's
 * static fields with those carried by the message. It then builds a bind request from
 * ConnectionController and sends it through the connection manager of the ConnectionConfig holder.
 * CoreConfig is shared static state that other handlers here also read and write, so field updates
 * take effect process-wide.
 */
package com.igexin.push.core.handler2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogUtil;
import com.igexin.push.message.BindRequest;
import com.igexin.push.message.PayloadMessage;
import com.igexin.push.control.ConnectionController;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.ConnectionConfig;
import com.igexin.push.core.handler.BaseAction;
import com.igexin.push.core.prefs.ChannelManager;

public final class ConnectionConfigAction extends BaseAction {

    private static final String TAG = "";

    @Override
    public void onInit() {

    }

    @Override
    public boolean onEvent(Object object) {
        if (object instanceof PayloadMessage) {
            PayloadMessage message = (PayloadMessage) object;

            // lastTime is reset to 0 for every payload, before any sequence id comparison.
            CoreConfig.lastTime = 0L;

            LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(message.seqId)
                    .append(StringDecoder._se_v1("").intern())
                    .append(CoreConfig.curSeqId).toString());

            LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(message.appKey)
                    .append(StringDecoder._se_v1("").intern())
                    .append(message.token)
                    .toString());

            // Only a differing seqId changes stored state. With stored 7 and incoming 7, control
            // skips straight to sending the bind request. With incoming 8, connected becomes false
            // and retryCount ends at 0.
            if (message.seqId != CoreConfig.curSeqId) {
                CoreConfig.connected = false;

                long seqId = CoreConfig.curSeqId;
                String appKey = CoreConfig.curAppKey;
                LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(CoreConfig.curSeqId).append(StringDecoder._se_v1("").intern()).append(message.seqId).append(StringDecoder._se_v1("").intern()).toString());
                LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(CoreConfig.curAppKey).append(StringDecoder._se_v1("").intern()).append(message.appKey).append(StringDecoder._se_v1("").intern()).toString());

                // TextUtils.isEmpty treats both null and "" as empty. If either the appKey or the
                // token is empty, only ChannelManager.update receives the new seqId and
                // CoreConfig's current fields keep their old values. Otherwise, all three fields
                // are overwritten before manager.save() is called.
                if (TextUtils.isEmpty(message.appKey) || TextUtils.isEmpty(message.token)) {
                    ChannelManager.getInstance().update(message.seqId);
                } else {
                    ChannelManager manager = ChannelManager.getInstance();
                    CoreConfig.curSeqId = message.seqId;
                    CoreConfig.curToken = message.token;
                    CoreConfig.curAppKey = message.appKey;
                    manager.save();
                }

                // retryCount is reset in both branches, but only when the sequence id differed.
                CoreConfig.retryCount = 0;
            }

            long seqId = CoreConfig.curSeqId;
            String appKey = CoreConfig.curAppKey;
            String token = CoreConfig.curToken;

            LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(CoreConfig.curSeqId)
                    .append(StringDecoder._se_v1("").intern()).append(CoreConfig.curAppKey)
                    .append(StringDecoder._se_v1("").intern())
                    .append(CoreConfig.curToken).toString());

            ConnectionConfig.Holder.getInstance();
            // The bind request is fetched after any credential update and is sent whether or not
            // seqId changed. The message key is a prefix followed by bindRequest.appId, and true
            // is passed as the third argument.
            BindRequest bindRequest = ConnectionController.getBindRequest();
            ConnectionConfig.Holder.getInstance().connectionManager.sendMessage(new StringBuilder(StringDecoder._se_v1("").intern()).append(bindRequest.appId).toString(), bindRequest, true);
        }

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
