/*
 * Reacts to a StatusMessage whose status is 1. It logs with a fixed prefix, sends CoreConfig.appId
 * to the log service, marks the session active in CoreConfig, and stops the shared connection
 * manager. Other statuses and other event types change nothing, and true is returned regardless.
 */
package com.igexin.push.core.handler2;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogUtil;
import com.igexin.base.log.user.LogServiceClient;
import com.igexin.push.config.PushConfig;
import com.igexin.push.message.StatusMessage;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.ConnectionConfig;
import com.igexin.push.core.handler.BaseAction;

public final class SessionAction extends BaseAction {

    /**
     * Built once when the class initializes, from PushConfig.BASE_ACTION followed by a
     * StringDecoder suffix.
     */
    private static final String ACTION_PREFIX = PushConfig.BASE_ACTION + StringDecoder._se_v1("").intern();

    @Override
    public void onInit() {

    }

    @Override
    public boolean onEvent(Object object) {
        if (object instanceof StatusMessage) {
            StatusMessage message = (StatusMessage) object;

            // Only status 1 triggers the steps below. For example, status 0 or 2 falls through to
            // return true with no state change.
            if (1 == message.status) {
                LogUtil.log(ACTION_PREFIX + StringDecoder._se_v1("").intern());

                LogServiceClient.getInstance().info(new StringBuilder(StringDecoder._se_v1("").intern()).append(CoreConfig.appId).toString());

                // The flag is set before stop() is called, so it is already true while the
                // connection manager stops.
                CoreConfig.sessionActive = true;
                ConnectionConfig.Holder.getInstance().connectionManager.stop();
            }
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
