package com.igexin.assist.control;

import android.content.Context;

/** A phone maker's push channel that the push core can use next to its own connection. */
public abstract class AbstractPushManager {

    /** Whether this phone has the maker's push channel. */
    public abstract boolean isSupport();

    /** The maker's brand code. */
    public abstract String getBrandCode();

    public abstract void turnOffPush(Context context);

    public abstract void setSilentTime(Context context, int beginHour, int duration);
}
