package com.igexin.push.core.handler.action;

import com.igexin.push.core.handler.BaseAction;
import com.igexin.push.message.RegisterResultMessage;

/** Type 37: the register result. Its body is kept raw (its layout is not known here); CommandHandler has already reset the failure counts. */
public final class ServerCommandAction extends BaseAction {

    @Override
    public void onInit() {

    }

    @Override
    public boolean onEvent(Object object) {
        return object instanceof RegisterResultMessage;
    }

    @Override
    public void onDestroy() {

    }
}
