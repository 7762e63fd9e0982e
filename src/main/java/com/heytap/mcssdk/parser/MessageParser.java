package com.heytap.mcssdk.parser;

import android.content.Context;
import android.content.Intent;

import com.heytap.msp.push.mode.BaseMode;

/** Turns a push intent of the given type into a message, or null where the type isn't its own. */
public interface MessageParser {
    BaseMode parse(Context context, int type, Intent intent);
}
