/*
 * Splits a StringListCommand's topic list and alias list into subscribe and unsubscribe entries by
 * string prefix, then processes each direction. For each direction that has entries, topics go to
 * PushManager and a result is reported under the command's text. A SubscribeTask or
 * UnsubscribeTask is then posted to TaskExecutor with the same request id and task id. One command
 * can trigger both directions.
 */
package com.vivo.push.click;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushManager;
import com.vivo.push.TaskExecutor;
import com.vivo.push.command.StringListCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class TopicCommandHandler extends NotifyPermissionTask {

    public TopicCommandHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    // Static accessors for the handler's context.
    public static Context contextOf(TopicCommandHandler handler) {
        return handler.context;
    }

    public static Context contextFor(TopicCommandHandler handler) {
        return handler.context;
    }

    @Override
    public final void execute(PushCommand pushCommand) {
        StringListCommand topicCommand = (StringListCommand) pushCommand;
        List subscribeList = topicCommand.getFirstList();
        List<String> alisaList = topicCommand.getSecondList();
        List<String> mSubscribeList = new ArrayList<>();
        List<String> mUnSubscribeList = new ArrayList<>();
        List<String> mAlisaList = new ArrayList<>();
        List<String> mAlisaUnList = new ArrayList<>();
        int requestId = topicCommand.getCode();
        String taskid = topicCommand.getText();

        String str = StringDecoder._se_v1("").intern();
        String str2 = StringDecoder._se_v1("").intern();
        // Entries are sorted into subscribe and unsubscribe lists by their prefix.
        if (subscribeList != null) {
            Iterator it = subscribeList.iterator();
            while (it.hasNext()) {
                // The list is raw, so a non-String element fails this cast with
                // ClassCastException.
                String subscribes = (String) it.next();
                // The unsubscribe prefix is tested first, so an entry matching both prefixes goes
                // to unsubscribe. Entries matching neither are dropped, and replace strips every
                // occurrence of the prefix, not only the leading one.
                if (subscribes.startsWith(str2)) {
                    mUnSubscribeList.add(subscribes.replace(str2, ""));
                } else if (subscribes.startsWith(str)) {
                    mSubscribeList.add(subscribes.replace(str, ""));
                }
            }
        }
        if (alisaList != null) {
            Iterator ita = alisaList.iterator();
            while (ita.hasNext()) {
                String aliaName = (String) ita.next();
                if (aliaName.startsWith(str2)) {
                    mAlisaUnList.add(aliaName.replace(str2, ""));
                } else if (aliaName.startsWith(str)) {
                    mAlisaList.add(aliaName.replace(str, ""));
                }
            }
        }
        if (mSubscribeList.size() > 0 || mAlisaList.size() > 0) {
            if (mSubscribeList.size() > 0) {
                PushManager.getInstance().processSubscribeTopics(mSubscribeList);
            }
            int mSubId = requestId;
            if (mAlisaList.size() > 0) {
                // Any alias subscription overrides the reported code: with request id 5 and one
                // alias, processResult gets 10000, and with topics only it gets 5.
                mSubId = 10000;
            }
            PushManager.getInstance().processResult(topicCommand.getText(), mSubId);
            TaskExecutor.post(new SubscribeTask(this, requestId, mSubscribeList, mAlisaList, taskid));
        }

        if (mUnSubscribeList.size() > 0 || mAlisaUnList.size() > 0) {
            if (mUnSubscribeList.size() > 0) {
                PushManager.getInstance().processUnsubscribeTopics(mUnSubscribeList);
            }
            // Unsubscribes always report the plain request id, even when aliases are present.
            PushManager.getInstance().processResult(topicCommand.getText(), requestId);
            TaskExecutor.post(new UnsubscribeTask(this, requestId, mUnSubscribeList, mAlisaUnList, taskid));
        }
    }
}
