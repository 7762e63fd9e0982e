/*
 * Sorts the two topic lists of a StringListCommand into subscribe and unsubscribe groups and
 * reports them to the PushManager singleton. Each non-empty group is then handed to a background
 * SubscribeTask or UnsubscribeTask through TaskExecutor. The two paths are checked independently,
 * so one command can start both tasks.
 */
package com.vivo.push.click;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushManager;
import com.vivo.push.TaskExecutor;
import com.vivo.push.command.StringListCommand;

import java.util.ArrayList;
import java.util.List;

final class TopicTask extends NotifyPermissionTask {
    public TopicTask(PushCommand pushCommand) {
        super(pushCommand);
    }

    /**
     * Both static accessors return the same context field of the given task.
     */
    public static Context getContext(TopicTask topicTask) {
        return topicTask.context;
    }

    public static Context getHostContext(TopicTask topicTask) {
        return topicTask.context;
    }

    @Override
    public final void execute(PushCommand command) {
        StringListCommand stringListCommand = (StringListCommand) command;
        // The first list is a raw List and is read as List<String> below, so a non-String element
        // throws ClassCastException during the loop.
        List firstList = stringListCommand.getFirstList();
        List<String> secondList = stringListCommand.getSecondList();
        List<String> subscribeTopics = new ArrayList<>();
        List<String> unsubscribeTopics = new ArrayList<>();
        List<String> secondSubscribeTopics = new ArrayList<>();
        List<String> secondUnsubscribeTopics = new ArrayList<>();
        int code = stringListCommand.getCode();
        String text = stringListCommand.getText();
        String subscribePrefix = StringDecoder.decode("").intern();
        String unsubscribePrefix = StringDecoder.decode("").intern();
        // Entries are sorted by prefix, which is stripped before use
        if (firstList != null) {
            for (String topic : (List<String>) firstList) {
                // The unsubscribe prefix is tested first, so a topic starting with both prefixes
                // counts only as an unsubscribe. Topics with neither prefix are dropped.
                if (topic.startsWith(unsubscribePrefix)) {
                    // replace removes every occurrence of the prefix, not just the leading one, so
                    // a prefix repeated inside the topic is stripped there too.
                    unsubscribeTopics.add(topic.replace(unsubscribePrefix, ""));
                    continue;
                }
                if (topic.startsWith(subscribePrefix)) {
                    subscribeTopics.add(topic.replace(subscribePrefix, ""));
                }
            }
        }
        if (secondList != null) {
            for (String topic : secondList) {
                if (topic.startsWith(unsubscribePrefix)) {
                    secondUnsubscribeTopics.add(topic.replace(unsubscribePrefix, ""));
                    continue;
                }
                if (topic.startsWith(subscribePrefix)) {
                    secondSubscribeTopics.add(topic.replace(subscribePrefix, ""));
                }
            }
        }
        if (subscribeTopics.size() > 0 || secondSubscribeTopics.size() > 0) {
            if (subscribeTopics.size() > 0) {
                // Only first-list topics go to processSubscribeTopics; second-list topics reach
                // only the submitted task.
                PushManager.getInstance().processSubscribeTopics(subscribeTopics);
            }
            // If any second-list subscribe topic exists, the reported result code is 10000 in
            // place of the command's code. The submitted task still receives the original code.
            PushManager.getInstance().processResult(stringListCommand.getText(), secondSubscribeTopics.size() > 0 ? 10000 : code);
            TaskExecutor.submit(new SubscribeTask(this, code, subscribeTopics, secondSubscribeTopics, text));
        }
        if (unsubscribeTopics.size() > 0 || secondUnsubscribeTopics.size() > 0) {
            if (unsubscribeTopics.size() > 0) {
                PushManager.getInstance().processUnsubscribeTopics(unsubscribeTopics);
            }
            // The unsubscribe path always reports the command's own code, even when second-list
            // unsubscribe topics are present.
            PushManager.getInstance().processResult(stringListCommand.getText(), code);
            TaskExecutor.submit(new UnsubscribeTask(this, code, unsubscribeTopics, secondUnsubscribeTopics, text));
        }
    }
}
