/*
 * Decorators for formatters and destinations: each wrapper forwards the call unchanged and
 * swallows anything thrown, Errors included, so the line is dropped instead of the failure
 * reaching the code that logged it.
 */
package com.getui.gtc.base.log.util;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;

/** Wraps log parts so that a failing part never breaks the caller. */
public final class LogFormatters {
    public static ILogFormatter wrap(final ILogFormatter formatter) {
        return new ILogFormatter() {
            @Override
            public void log(int priority, String tag, String message, Throwable thrown) {
                try {
                    // Catching Throwable also hides failures inside the wrapped part; nothing
                    // records that a line was lost.
                    formatter.log(priority, tag, message, thrown);
                } catch (Throwable ignored) {
                }
            }
        };
    }

    public static ILogDestination wrap(final ILogDestination destination) {
        return new ILogDestination() {
            @Override
            public void log(int priority, String tag, String message) {
                try {
                    destination.log(priority, tag, message);
                } catch (Throwable ignored) {
                }
            }
        };
    }
}
