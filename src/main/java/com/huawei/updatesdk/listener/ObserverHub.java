/*
 * Keeps one process-wide list of Listener objects behind a ListenerDispatcher and forwards
 * integer-coded events to them. Callers register and unregister through getDispatcher(). The
 * singleton's dispatchCode methods push an IntentWrapper to every registered listener. All three
 * dispatcher operations lock the same list, so adds, removes and dispatches never interleave.
 */
package com.huawei.updatesdk.listener;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.support.intent.IntentWrapper;
import com.huawei.updatesdk.framework.common.log.impl.writer.HiLogger;

import java.util.ArrayList;
import java.util.List;

public final class ObserverHub {

    private static ObserverHub instance = new ObserverHub();

    /**
     * Anonymous dispatcher that owns the only listener list; it is created when the class loads
     * and shared by every caller of getDispatcher().
     */
    private static ListenerDispatcher dispatcher = new ListenerDispatcher() {

        private final List<Listener> listeners = new ArrayList();

        @Override
        public void dispatchToListeners(int i, IntentWrapper intentWrapper) {
            synchronized (this.listeners) {
                // Iterating over a copy lets a listener add or remove listeners from inside
                // onEvent without breaking the loop. The lock is still held, and Java monitors are
                // reentrant, so that same thread can enter addListener or removeListener. A
                // listener added this way does not receive the event currently being sent.
                for (Listener listener : new ArrayList<>(this.listeners)) {
                    listener.onEvent(i, intentWrapper);
                }
            }
        }

        @Override
        public void addListener(Listener listener) {
            synchronized (this.listeners) {
                if (listener == null) {
                    return;
                }
                // Duplicates are rejected by equals(), so registering the same listener twice
                // still delivers each event to it once.
                if (!(this.listeners.contains(listener))) {
                    // A failure from add is logged and swallowed; the list is left unchanged and
                    // the caller is not told.
                    try {
                        this.listeners.add(listener);
                    } catch (UnsupportedOperationException unused) {
                        HiLogger.error(StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern());
                    } catch (ClassCastException unused2) {
                        HiLogger.error(StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern());
                    } catch (IllegalArgumentException unused3) {
                        HiLogger.error(StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern());
                    }
                }
            }
        }

        @Override
        public void removeListener(Listener listener) {
            synchronized (this.listeners) {
                try {
                    // Because addListener keeps no duplicates, this removes the only matching
                    // entry; removing an unregistered or null listener leaves the list as it was.
                    this.listeners.remove(listener);
                } catch (UnsupportedOperationException unused) {
                    HiLogger.error(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern());
                }
            }
        }
    };

    private ObserverHub() {
    }

    public static ObserverHub getInstance() {
        return instance;
    }

    public static ListenerDispatcher getDispatcher() {
        return dispatcher;
    }

    public void dispatchCode1(IntentWrapper intentWrapper) {
        // Each dispatchCode method passes its fixed code and the wrapper unchanged, so listeners
        // tell the events apart only by that integer.
        dispatcher.dispatchToListeners(1, intentWrapper);
    }

    public void dispatchCode0(IntentWrapper intentWrapper) {
        dispatcher.dispatchToListeners(0, intentWrapper);
    }

    public void dispatchCode2(IntentWrapper intentWrapper) {
        dispatcher.dispatchToListeners(2, intentWrapper);
    }
}
