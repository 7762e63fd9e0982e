package com.vivo.push.click;

import java.util.List;

/** Hands the result of a topic or alias unsubscription to the app's callback. */
public class UnsubscribeTask extends SubscribeTask {
    public UnsubscribeTask(NotifyPermissionTask task, int code, List<String> topics, List<String> aliases, String requestId) {
        super(task, false, code, topics, aliases, requestId);
    }
}
