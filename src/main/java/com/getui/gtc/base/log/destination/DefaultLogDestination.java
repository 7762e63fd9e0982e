/*
 * Writes each line to logcat at the given priority and tag, with no formatting of its own.
 */
package com.getui.gtc.base.log.destination;

import android.util.Log;

import com.getui.gtc.base.log.ILogDestination;

/** Log lines to logcat. */
public final class DefaultLogDestination implements ILogDestination {
    @Override
    public void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}
