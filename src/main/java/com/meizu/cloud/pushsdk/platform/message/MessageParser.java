/*
 * Turns JSON text from the push service into the matching status object. Each method only calls
 * its type's content constructor, which does the parsing and logs, rather than throws, on a
 * JSONException.
 */
package com.meizu.cloud.pushsdk.platform.message;

/** Reads the statuses that the push service sends as JSON text. */
public class MessageParser {

    public static RegisterStatus parseRegisterStatus(String content) {
        return new RegisterStatus(content);
    }

    public static PushSwitchStatus parsePushSwitchStatus(String content) {
        return new PushSwitchStatus(content);
    }

    public static SubAliasStatus parseSubAliasStatus(String content) {
        return new SubAliasStatus(content);
    }

    public static SubTagsStatus parseSubTagsStatus(String content) {
        return new SubTagsStatus(content);
    }
}
