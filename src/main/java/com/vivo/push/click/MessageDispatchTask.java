/*
 * Delivers one message to the callback and context held by a NotifyPermissionTask. The message's
 * runtime type picks the click callback or the pass-through callback.
 */
package com.vivo.push.click;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

/** Hands a clicked notification or a pass-through message to the app's callback. */
public final class MessageDispatchTask implements Runnable {
    private final NotifyPermissionTask task;
    private final Object message;

    public MessageDispatchTask(NotifyPermissionTask task, Object message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public void run() {
        // With no callback registered, the message is dropped without error.
        if (this.task.callback == null) {
            return;
        }
        // A message of any other type, or null, matches neither branch and is ignored.
        if (this.message instanceof UPSNotificationMessage) {
            this.task.callback.onNotificationMessageClicked(this.task.context, (UPSNotificationMessage) this.message);
        } else if (this.message instanceof UnvarnishedMessage) {
            this.task.callback.onTransmissionMessage(this.task.context, (UnvarnishedMessage) this.message);
        }
    }
}
