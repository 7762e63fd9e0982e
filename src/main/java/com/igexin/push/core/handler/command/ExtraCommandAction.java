/*
 * Parses the text content of a type-26 command as JSON and offers that object to each of four
 * handlers in a fixed order. Each handler decides for itself whether the command is one it acts
 * on.
 */
package com.igexin.push.core.handler.command;

import com.igexin.base.log.LogUtil;
import com.igexin.push.core.command.handler.BaseHandler;
import com.igexin.push.core.command.handler.BindAliasHandler;
import com.igexin.push.core.command.handler.ConfigUpdateHandler;
import com.igexin.push.core.command.handler.FeedbackHandler;
import com.igexin.push.core.command.handler.UnbindAliasHandler;
import com.igexin.push.core.handler.BaseAction;
import com.igexin.push.message.CommandMessage;

import org.json.JSONObject;

/** Type 26: a server command whose content is JSON; each command handler acts on the commands it knows. */
public final class ExtraCommandAction extends BaseAction {

    private static final BaseHandler[] HANDLERS = {new BindAliasHandler(), new UnbindAliasHandler(),
            new ConfigUpdateHandler(), new FeedbackHandler()};

    @Override
    public void onInit() {

    }

    @Override
    public boolean onEvent(Object object) {
        if (object instanceof CommandMessage) {
            CommandMessage message = (CommandMessage) object;
            if (message.content == null) {
                return true;
            }
            try {
                JSONObject json = new JSONObject(message.content);
                for (BaseHandler handler : HANDLERS) {
                    // The returned boolean is ignored, so a handler that takes the command does
                    // not stop the handlers after it.
                    handler.handle(message, json);
                }
            } catch (Exception e) {
                // Bad JSON or an exception from a handler is only logged, and the handlers after a
                // throwing one are skipped for this message.
                LogUtil.log(e.toString());
            }
        }

        // True is returned for every object, whether it is a command or not.
        return true;
    }

    @Override
    public void onDestroy() {

    }
}
