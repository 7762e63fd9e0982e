/*
 * Builds a CommandMode from an Intent when the message type is 4105, and returns null for any
 * other type. Each field is read from an intent extra and passed through ExtraDecoder.decode.
 */
package com.heytap.mcssdk.parser;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.message.CommandMode;
import com.heytap.mcssdk.utils.ExtraDecoder;
import com.heytap.mcssdk.utils.LogUtil;
import com.heytap.msp.push.mode.BaseMode;

public class CommandParser extends AbstractParser {
    @Override
    public BaseMode parse(Context context, int i, Intent intent) {
        if (4105 == i) {
            return parseIntent(intent, i);
        }
        return null;
    }

    @Override
    public BaseMode parseIntent(Intent intent, int i) {
        try {
            CommandMode commandMode = new CommandMode();


            // Integer.parseInt throws on a null or non-numeric decoded value for the sequence or
            // the error code. The catch below then logs the error and returns null, so a partly
            // filled CommandMode never escapes.
            commandMode.setSequence(Integer.parseInt(ExtraDecoder.decode(intent.getStringExtra(StringDecoder._se_v1("").intern()))));
            commandMode.setErrorCode(Integer.parseInt(ExtraDecoder.decode(intent.getStringExtra(StringDecoder._se_v1("").intern()))));
            // globalId and taskId are never set here, so they stay null in the returned object.
            commandMode.setContent(ExtraDecoder.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            commandMode.setAppPackage(ExtraDecoder.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            commandMode.setMessageId(ExtraDecoder.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            commandMode.setExtra(ExtraDecoder.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));

            LogUtil.debug(StringDecoder._se_v1("").intern() + commandMode.toString());
            return commandMode;
        } catch (Exception e) {
            LogUtil.debug(StringDecoder._se_v1("").intern() + e.getMessage());
            return null;
        }
    }
}
