/*
 * Probes one AddressEntry in the background: it resolves the entry's host, opens a TCP connection
 * with a 2.5 second timeout, stores the connected address and timing in the entry, and reports
 * SUCCESS or TIMEOUT to a ConnectListener. All instances share one static pool of up to 12 threads
 * with a hand-off queue. The listener is read and written under the ConnectListener class lock, so
 * detaching it (setListener, release) decides whether a finishing probe reports at all. Callers
 * set entry and listener before submitting, and checkNow or release cancel the probe in flight.
 */
package com.igexin.push.task;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogUtil;
import com.igexin.base64.DnsResolver;
import com.igexin.push.config.SDKUrlConfig;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ConnectivityChecker {
    /**
     * A null listener means detached: submitProbe does nothing and the tasks drop their results.
     */
    public ConnectListener listener;
    public AddressEntry entry;
    public boolean connected;
    /**
     * Holds the latest submission. It is overwritten by each submit and cleared by cancelProbe
     * only when that call actually cancels it.
     */
    public Future<AddressEntry> future;
    /**
     * Shared by every instance. It is set back to null after shutdownNow (here and in
     * XfrManager.reset) so the next submission builds a new pool.
     */
    public static ThreadPoolExecutor executor;
    private static final String EMPTY_STRING = "";
    private static final long KEEP_ALIVE_SECONDS = 60;


    private void setEntry(AddressEntry entry) {
        this.entry = entry;
    }

    private void setConnected(boolean connected) {
        this.connected = connected;
    }

    private AddressEntry getEntry() {
        return entry;
    }

    /**
     * entry must be set, or this throws NullPointerException. The address part prints as "null"
     * until a probe succeeds.
     */
    public final String describe() {
        return entry.getHost() + StringDecoder.decode("").intern() + entry.address;
    }

    /**
     * The whole submission runs under the listener lock, so it cannot interleave with setListener.
     * With a SynchronousQueue and at most 12 threads, a 13th concurrent submission is rejected by
     * the executor, and the exception reaches the caller.
     */
    public final void submitProbe() {
        synchronized (ConnectListener.class) {
            if (listener == null) {
                return;
            }
            if (executor == null) {
                // With no core threads, idle workers exit after 60 seconds, and the pool shrinks
                // to nothing when unused.
                executor = new ThreadPoolExecutor(0, 12, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
            }
            future = executor.submit(new Callable<AddressEntry>() {
                @Override
                public final AddressEntry call() {
                    Thread.currentThread().hashCode();
                    executor.getActiveCount();

                    if (!Thread.currentThread().isInterrupted()) {
                        Socket socket = null;
                        try {
                            if (Thread.currentThread().isInterrupted()) {
                                Thread.currentThread().getName();
                                return null;
                            }
                            // The empty lock block makes the task wait until the submitting
                            // thread, or a concurrent setListener, has released the lock before
                            // any network work starts.
                            synchronized (ConnectListener.class) {
                            }
                            long time = System.currentTimeMillis();
                            // The second element of the resolver's result is the address dialled.
                            // A shorter result throws and is handled by the failure branch like
                            // any other error.
                            String[] resolved = DnsResolver.resolve(entry.getHost());
                            socket = new Socket();
                            // A connect that takes longer than 2500 ms throws and ends in the
                            // TIMEOUT report.
                            socket.connect(new InetSocketAddress(resolved[1], entry.port), 2500);
                            long time2 = System.currentTimeMillis();
                            // Stores the connected IP and port as the address, the elapsed time as
                            // the expiry value, and the finish time as the timestamp. For example,
                            // a start at 1000 and a connect at 1180 store 180 and 1180.
                            entry.update(new StringBuilder(StringDecoder.decode("").intern())
                                            .append(socket.getInetAddress().getHostAddress())
                                            .append(StringDecoder.decode("").intern())
                                            .append(entry.port).toString()
                                    , time2 - time
                                    , time2);
                            ConnectivityChecker connectivityChecker = ConnectivityChecker.this;
                            connectivityChecker.describe();
                            LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(connectivityChecker.describe()).append(StringDecoder.decode("").intern()).append(entry.getExpireTime()).toString());
                            synchronized (ConnectListener.class) {
                                // cancel(true) interrupts the thread, so a cancelled probe reports
                                // nothing even if its connect finished.
                                if (listener != null && !Thread.currentThread().isInterrupted()) {
                                    listener.onResult(PushConstants.ConnectResult.SUCCESS, entry);
                                }
                            }
                        } catch (Exception e) {
                            ConnectivityChecker connectivityChecker = ConnectivityChecker.this;
                            connectivityChecker.describe();
                            LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(connectivityChecker.describe()).append(StringDecoder.decode("").intern()).append(e.toString()).toString());
                            synchronized (ConnectListener.class) {
                                // On failure the probe result is wiped before reporting. The
                                // report is still sent after an interrupt, as long as a listener
                                // is attached.
                                if (listener != null) {
                                    entry.clear();
                                    listener.onResult(PushConstants.ConnectResult.TIMEOUT, entry);
                                }
                            }
                        } finally {
                            // The socket is closed on every path, and errors from closing are
                            // ignored.
                            if (socket != null && !socket.isClosed()) {
                                try {
                                    socket.close();
                                } catch (Exception e) {
                                }
                            }
                            Thread.currentThread().hashCode();
                            executor.getActiveCount();
                        }
                    }
                    // The entry is returned even after a failure. Null is returned only when the
                    // interrupt is seen at the check inside the try.
                    return entry;
                }

            });
        }
    }

    /**
     * Same task as submitProbe, but submitted without the listener lock and without the
     * null-listener check.
     */
    private void startProbe() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(0, 12, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        }
        future = executor.submit(new Callable<AddressEntry>() {
            @Override
            public final AddressEntry call() {
                Thread.currentThread().hashCode();
                executor.getActiveCount();

                if (!Thread.currentThread().isInterrupted()) {
                    Socket socket = null;
                    try {
                        if (Thread.currentThread().isInterrupted()) {
                            Thread.currentThread().getName();
                            return null;
                        }
                        synchronized (ConnectListener.class) {
                        }
                        long time = System.currentTimeMillis();
                        String[] resolved = DnsResolver.resolve(entry.getHost());
                        socket = new Socket();
                        socket.connect(new InetSocketAddress(resolved[1], entry.port), 2500);
                        long time2 = System.currentTimeMillis();
                        entry.update(new StringBuilder(StringDecoder.decode("").intern())
                                        .append(socket.getInetAddress().getHostAddress())
                                        .append(StringDecoder.decode("").intern())
                                        .append(entry.port).toString()
                                , time2 - time
                                , time2);
                        ConnectivityChecker connectivityChecker = ConnectivityChecker.this;
                        connectivityChecker.describe();
                        LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(connectivityChecker.describe()).append(StringDecoder.decode("").intern()).append(entry.getExpireTime()).toString());
                        synchronized (ConnectListener.class) {
                            if (listener != null && !Thread.currentThread().isInterrupted()) {
                                listener.onResult(PushConstants.ConnectResult.SUCCESS, entry);
                            }
                        }
                    } catch (Exception e) {
                        ConnectivityChecker connectivityChecker = ConnectivityChecker.this;
                        connectivityChecker.describe();
                        LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(connectivityChecker.describe()).append(StringDecoder.decode("").intern()).append(e.toString()).toString());
                        synchronized (ConnectListener.class) {
                            if (listener != null) {
                                entry.clear();
                                listener.onResult(PushConstants.ConnectResult.TIMEOUT, entry);
                            }
                        }
                    } finally {
                        if (socket != null && !socket.isClosed()) {
                            try {
                                socket.close();
                            } catch (Exception e) {
                            }
                        }
                        Thread.currentThread().hashCode();
                        executor.getActiveCount();
                    }
                }
                return entry;
            }

        });
    }
    /**
     * Only a pending or running probe is cancelled, and its thread is interrupted. Exceptions from
     * the future are ignored.
     */
    private void cancelProbe() {
        try {
            if (future != null && !future.isCancelled() && !future.isDone()) {
                future.cancel(true);
                future = null;
            }
        } catch (Exception e) {
        }
    }

    private static ThreadPoolExecutor getExecutor() {
        return executor;
    }

    private static ConnectListener getListenerOf(ConnectivityChecker connectivityChecker) {
        return connectivityChecker.listener;
    }

    private static AddressEntry getEntryOf(ConnectivityChecker connectivityChecker) {
        return connectivityChecker.entry;
    }

    private static String describeOf(ConnectivityChecker connectivityChecker) {
        return connectivityChecker.describe();
    }

    private static boolean isConnected(ConnectivityChecker connectivityChecker) {
        return connectivityChecker.connected;
    }

    /**
     * Acts only when exactly one xfr address is configured. shutdownNow interrupts running probes,
     * and nulling the field lets the pool be recreated later.
     */
    private static void shutdownIdleExecutor() {
        ThreadPoolExecutor executor;
        if (SDKUrlConfig.getXfrAddress().length == 1
                && (executor = ConnectivityChecker.getExecutor()) != null) {
            try {
                executor.shutdownNow();
                ConnectivityChecker.executor = null;
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Logs and cancels any probe in flight; it does not start a new one.
     */
    public final void checkNow() {
        ConnectivityChecker connectivityChecker = this;
        connectivityChecker.describe();
        LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(connectivityChecker.describe()).append(StringDecoder.decode("").intern()).toString());
        connectivityChecker.cancelProbe();
    }

    /**
     * Shares the lock with the tasks' report blocks, so a result goes to either the old listener
     * or the new one, never during the swap.
     */
    public final void setListener(ConnectListener connectListener) {
        synchronized (ConnectListener.class) {
            listener = connectListener;
        }
    }

    /**
     * The listener is detached first, so the interrupted task's failure branch finds it null and
     * reports nothing. Only then is the probe cancelled.
     */
    public final void release() {
        setListener(null);
        cancelProbe();
    }
}
