/*
 * Passes one subscription result to the callback held by a NotifyPermissionTask. UnsubscribeTask
 * reuses it with the subscribe flag false, so one callback method serves both directions.
 */
package com.vivo.push.click;

import java.util.List;

/** Hands the result of a topic or alias subscription to the app's callback. */
public class SubscribeTask implements Runnable {
    private final NotifyPermissionTask task;
    private final boolean subscribe;
    private final int code;
    private final List<String> topics;
    private final List<String> aliases;
    private final String requestId;

    /**
     * The public constructor always reports a subscription. Only code in this package can pass
     * false, through the package-private constructor.
     */
    public SubscribeTask(NotifyPermissionTask task, int code, List<String> topics, List<String> aliases, String requestId) {
        this(task, true, code, topics, aliases, requestId);
    }

    SubscribeTask(NotifyPermissionTask task, boolean subscribe, int code, List<String> topics, List<String> aliases, String requestId) {
        this.task = task;
        this.subscribe = subscribe;
        this.code = code;
        this.topics = topics;
        this.aliases = aliases;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        // Without a callback, the result is dropped.
        if (this.task.callback != null) {
            this.task.callback.onTopicResult(this.task.context, this.subscribe, this.code, this.topics, this.aliases, this.requestId);
        }
    }
}
