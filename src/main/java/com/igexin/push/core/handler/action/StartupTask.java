package com.igexin.push.core.handler.action;

import com.igexin.push.core.ConnectionLifecycle;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.handler.BaseAction;
import com.igexin.push.message.LoginResultMessage;

/** Type 5: the login result; the session is online from here on (CommandHandler has already reset the failure counts). */
public final class StartupTask extends BaseAction {

    @Override
    public void onInit() {

    }

    @Override
    public boolean onEvent(Object object) {
        if (object instanceof LoginResultMessage && !CoreConfig.online) {
            CoreConfig.online = true;
            ConnectionLifecycle.getInstance().notifyOnline();
            CoreConfig.onlineNotified = true;
        }

        return true;
    }

    @Override
    public void onDestroy() {

    }
}
