/*
 * Handles an incoming Intent: only when two of its string extras match this app's package name and
 * CoreConfig.expectedTag does it act. In that case it overwrites the tag extra, hands the intent
 * to MessageDispatcher, then fills a PushTaskBean from further extras and reports a feedback
 * action through FeedbackImpl. getInstance lazily creates one shared instance with double-checked
 * locking. dispatch is static and keeps no state of its own.
 */
package com.igexin.push.core.feedback;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.MessageDispatcher;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.main.FeedbackImpl;

public class IntentHandler {
    private static final String EMPTY = "";
    private static IntentHandler instance;

    public static IntentHandler getInstance() {
        if (instance == null) {
            synchronized (IntentHandler.class) {
                if (instance == null) {
                    instance = new IntentHandler();
                }
            }
        }
        return instance;
    }

    public static void dispatch(Intent intent) {
        String packageName = intent.getStringExtra(StringDecoder._se_v1(EMPTY).intern());
        String tagKey = StringDecoder._se_v1(EMPTY).intern();
        String tag = intent.getStringExtra(tagKey);
        // Both extras must be present and equal to the configured values. Any mismatch or null
        // drops the intent silently, with no dispatch and no feedback.
        if (packageName != null && tag != null && packageName.equals(CoreConfig.context.getPackageName())
                && tag.equals(CoreConfig.expectedTag)) {
            // The tag is replaced before the hand-off, so MessageDispatcher sees
            // CoreConfig.replacementTag rather than the expected tag.
            intent.putExtra(tagKey, CoreConfig.replacementTag);
            MessageDispatcher.getInstance().handle(intent);
            PushTaskBean bean = new PushTaskBean();
            bean.setAppid(intent.getStringExtra(StringDecoder._se_v1(EMPTY).intern()));
            bean.setMessageId(intent.getStringExtra(StringDecoder._se_v1(EMPTY).intern()));
            bean.setTaskId(intent.getStringExtra(StringDecoder._se_v1(EMPTY).intern()));
            bean.setId(intent.getStringExtra(StringDecoder._se_v1(EMPTY).intern()));
            String positiveKey = StringDecoder._se_v1(EMPTY).intern();
            intent.getStringExtra(positiveKey);
            String negativeKey = StringDecoder._se_v1(EMPTY).intern();
            intent.getStringExtra(negativeKey);
            try {
                // Feedback action ids are offset by 30010
                int actionId = Integer.parseInt(intent.getStringExtra(StringDecoder._se_v1(EMPTY).intern())) + 30010;
                bean.setCurrentActionid(actionId);
                // The boolean extra defaults to false when absent, so the text built from the
                // negative key is used unless the flag is set.
                String detail = intent.getBooleanExtra(StringDecoder._se_v1(EMPTY).intern(), false)
                        ? StringDecoder._se_v1(EMPTY).intern() + intent.getStringExtra(positiveKey)
                        : StringDecoder._se_v1(EMPTY).intern() + intent.getStringExtra(negativeKey);
                FeedbackImpl.getInstance().feedbackMessageAction(bean, String.valueOf(actionId), detail);
            } catch (Exception e) {
            }
        }
    }
}
