package com.igexin.push.core;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogUtil;
import com.igexin.push.core.action.handler.ClearPushAction;
import com.igexin.push.core.action.handler.DelayAction;
import com.igexin.push.core.action.handler.DisablePushAction;
import com.igexin.push.core.action.handler.OpenAppAction;
import com.igexin.push.core.action.handler.RemoveExtAction;
import com.igexin.push.core.action.handler.RemoveTaskAction;
import com.igexin.push.core.action.handler.ReportAction;
import com.igexin.push.core.action.handler.StartActivityAction;
import com.igexin.push.core.handler.CommandHandler;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Runs the action steps of push tasks: parses a task's steps from its JSON with the action kind of each step's type,
 * and runs a step of a held task (CoreConfig.tasks) by its action id.
 */
public final class MessageDispatcher {

    private static final MessageDispatcher INSTANCE = new MessageDispatcher();
    private final Map<String, PushMessageInterface> actions = new HashMap<>();

    private MessageDispatcher() {
        actions.put(StringDecoder.decode("").intern(), new ClearPushAction());
        actions.put(StringDecoder.decode("").intern(), new DelayAction());
        actions.put(StringDecoder.decode("").intern(), new DisablePushAction());
        actions.put(StringDecoder.decode("").intern(), new OpenAppAction());
        actions.put(StringDecoder.decode("").intern(), new RemoveExtAction());
        actions.put(StringDecoder.decode("").intern(), new RemoveTaskAction());
        actions.put(StringDecoder.decode("").intern(), new ReportAction());
        actions.put(StringDecoder.decode("").intern(), new StartActivityAction());
    }

    public static MessageDispatcher getInstance() {
        return INSTANCE;
    }

    /** Whether push tasks are held whose steps may still run. */
    public static boolean isActive() {
        return !CoreConfig.tasks.isEmpty();
    }

    /** Parses the task's steps from the JSON into the task; false when a step has an unknown type or does not parse. */
    public boolean parseExtra(JSONObject jSONObject, PushTaskBean pushTaskBean) {
        try {
            JSONArray steps = jSONObject.getJSONArray(StringDecoder.decode("").intern());
            for (int i = 0; i < steps.length(); i++) {
                JSONObject step = steps.getJSONObject(i);
                PushMessageInterface action = actions.get(step.getString(StringDecoder.decode("").intern()));
                if (action == null) {
                    return false;
                }
                BaseActionBean bean = action.parseAction(step);
                if (bean == null) {
                    return false;
                }
                pushTaskBean.actions.put(bean.getActionId(), bean);
            }
            return true;
        } catch (Exception e) {
            LogUtil.log(StringDecoder.decode("").intern() + e.toString());
            return false;
        }
    }

    /** Runs the step with the action id of the held task; false when there is no such task or step, or it may not run. */
    public boolean executeAction(String taskId, String messageId, String actionId) {
        PushTaskBean task = CoreConfig.tasks.get(CommandHandler.joinKey(taskId, messageId));
        if (task == null || task.isStop()) {
            return false;
        }
        BaseActionBean bean = task.getBaseAction(actionId);
        if (bean == null) {
            return false;
        }
        PushMessageInterface action = actions.get(bean.getType());
        if (action == null
                || action.prepareExecuteAction(task, bean) != PushMessageInterface.ActionPrepareState.success) {
            return false;
        }
        return action.executeAction(task, bean);
    }

    /** Runs the step a notification intent names (task id, message id, action id). */
    public void handle(Intent intent) {
        executeAction(intent.getStringExtra(StringDecoder.decode("").intern()),
                intent.getStringExtra(StringDecoder.decode("").intern()),
                intent.getStringExtra(StringDecoder.decode("").intern()));
    }

    /** Lets go of the tasks that were stopped. */
    public void refresh() {
        Iterator<PushTaskBean> iterator = CoreConfig.tasks.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isStop()) {
                iterator.remove();
            }
        }
    }
}
