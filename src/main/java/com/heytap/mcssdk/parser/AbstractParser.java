/*
 * Turns a received push Intent into message objects. It reads a numeric message type from the
 * Intent and offers it to every parser registered with PushService, and each parser decides by
 * that type whether it handles the Intent. Subclasses supply parseIntent to build their own mode.
 */
package com.heytap.mcssdk.parser;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.utils.ExtraDecoder;
import com.heytap.mcssdk.utils.LogUtil;
import com.heytap.msp.push.mode.BaseMode;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractParser implements MessageParser {
    public static List<BaseMode> parseAll(Context context, Intent intent) {
        if (intent == null) {
            return null;
        }

        // 4096 is the type used when the extra is missing or not a number, because a parseInt
        // failure is only caught and logged.
        int i = 4096;
        try {
            i = Integer.parseInt(ExtraDecoder.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
        } catch (Exception e) {
            LogUtil.error(StringDecoder._se_v1("").intern() + e.getMessage());
        }
        LogUtil.debug(StringDecoder._se_v1("").intern() + i);
        List<BaseMode> arrayList = new ArrayList<>();
        // Parsers that return null, because the type is not theirs or parsing failed, are skipped.
        // The list may be empty, but it is never null when the intent is not null.
        for (MessageParser next : PushService.getInstance().getParsers()) {
            if (next != null) {
                BaseMode parse = next.parse(context, i, intent);
                if (parse != null) {
                    arrayList.add(parse);
                }
            }
        }
        return arrayList;
    }

    public abstract BaseMode parseIntent(Intent intent, int i);
}
