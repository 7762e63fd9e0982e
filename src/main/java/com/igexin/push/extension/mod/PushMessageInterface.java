package com.igexin.push.extension.mod;

import org.json.JSONObject;

/** A push action kind: parses its step from the message JSON, checks it may run, and runs it. */
public interface PushMessageInterface {
    enum ActionPrepareState {
        success
    }

    BaseActionBean parseAction(JSONObject json);

    ActionPrepareState prepareExecuteAction(PushTaskBean task, BaseActionBean action);

    boolean executeAction(PushTaskBean task, BaseActionBean action);
}
