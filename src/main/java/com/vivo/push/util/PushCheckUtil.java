package com.vivo.push.util;

import android.text.TextUtils;

import com.vivo.push.command.AppCommand;

/** Checks a command before it goes to the push service: 0 where it may go, else the error code. */
public class PushCheckUtil {
    public static final int NO_PACKAGE = 1005;

    public static int checkCommand(AppCommand command) {
        return TextUtils.isEmpty(command.getPackageName()) ? NO_PACKAGE : 0;
    }
}
