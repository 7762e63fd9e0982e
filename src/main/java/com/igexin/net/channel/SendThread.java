/*
 * Runs a writer loop for a socket channel. It waits on SocketManager's shared lock and condition,
 * takes Packets one at a time from pendingTasks, encodes each content through a ChainNode and
 * writes the bytes to the ChannelOutput stream. Any throwable ends the loop and records EXCEPTION
 * with its text, unless onStop has already set INTERRUPT. onStop clears running and signals the
 * condition to wake a waiting loop. finish reports onFailure or onFinish to the callback and then
 * drops it.
 */
package com.igexin.net.channel;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogUtil;
import com.igexin.base64.ChainNode;
import com.igexin.base.core.net.socket.channel.callback.SendCallback;

public final class SendThread extends BaseConnection {
    private static final String EMPTY = "";
    /**
     * The same value is passed to the base constructor and returned by getType.
     */
    public static final int CODE = -2036;
    public SendCallback callback;
    public ChainNode codec;
    public ChannelOutput output;

    public SendThread(ChannelOutput channelOutput, ChainNode codec) {
        super(CODE);
        this.codec = codec;
        this.output = channelOutput;
    }

    private void setCallback(SendCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void finish() {
        super.finish();
        LogUtil.log(StringDecoder.decode("").intern(), new Object[0]);
        if (this.callback != null) {
            // In EXCEPTION state, onFailure is called only when an error message was recorded; any
            // other state, INTERRUPT included, counts as a normal finish.
            if (this.state == State.EXCEPTION) {
                if (!TextUtils.isEmpty(this.errorMessage)) {
                    this.callback.onFailure(new Exception(this.errorMessage));
                }
            } else {
                this.callback.onFinish();
            }
        }
        // Clearing the callback means a second finish call notifies no one.
        this.callback = null;
    }

    @Override
    public final void run() {
        super.run();
        Thread currentThread = Thread.currentThread();
        String logPrefix = StringDecoder.decode("").intern();
        LogUtil.log(new StringBuilder(logPrefix).append(currentThread).append(StringDecoder.decode("").intern()).toString());
        SocketManager manager = SocketManager.getInstance();
        // The loop runs until onStop clears running, the thread is interrupted, or finished is
        // set.
        while (this.running && !currentThread.isInterrupted() && !this.finished) {
            try {
                manager.queueLock.lock();
                // Waits only while the queue is empty. await releases the lock while waiting and
                // takes it back when queueCondition is signalled, for example by onStop.
                if (manager.pendingTasks.isEmpty() && this.running) {
                    manager.queueCondition.await();
                }
                // poll can return null after a wake-up with nothing queued; the check below then
                // turns that pass into a no-op.
                Packet packet = manager.pendingTasks.poll();
                // running is checked again at each step because onStop can clear it from another
                // thread at any time.
                if (packet != null && this.running && this.output != null && this.running) {
                    this.state = State.NORMAL;
                    if (this.callback != null && this.running) {
                        // The callback sees each packet before its bytes are written.
                        this.callback.onPacket(packet);
                    }
                    Object content = packet.content;
                    if (content != null) {
                        ChannelOutput out = this.output;
                        // The codec turns the packet content into the bytes written to the stream.
                        byte[] bytes = (byte[]) this.codec.process(null, content);
                        // The whole encoded array is written and then flushed, so the packet
                        // leaves now instead of waiting in the stream.
                        out.outputStream.write(bytes, 0, bytes.length);
                        out.outputStream.flush();
                    }
                    if (packet.content != null) {
                        LogUtil.log(new StringBuilder(logPrefix).append(packet.content.getClass().getName()).append(StringDecoder.decode("").intern()).toString());
                    }
                }
            } catch (Throwable th) {
                // Clearing running ends the loop. An INTERRUPT state set by onStop is kept, so a
                // requested stop is not reported as a failure.
                this.running = false;
                if (this.state != State.INTERRUPT) {
                    this.state = State.EXCEPTION;
                    this.errorMessage = th.toString();
                }
            } finally {
                // Unlocking fails when the lock was never taken; that is ignored.
                try {
                    manager.queueLock.unlock();
                } catch (Exception ignored) {
                }
            }
        }
        // Set after the loop so onStop knows no thread is waiting and can skip signalling.
        this.finished = true;
        LogUtil.log(StringDecoder.decode("").intern(), new Object[0]);
    }

    @Override
    public final int getType() {
        return CODE;
    }

    @Override
    public final void onStop() {
        this.running = false;
        this.state = State.INTERRUPT;
        SocketManager manager = SocketManager.getInstance();
        try {
            // When the loop has already finished, the lock is not taken and nothing is signalled.
            if (!this.finished) {
                manager.queueLock.lock();
                manager.queueCondition.signalAll();
            }
        } catch (Exception ignored) {
        } finally {
            // Unlocking fails when the lock was never taken; that is ignored.
            try {
                manager.queueLock.unlock();
            } catch (Exception ignored) {
            }
        }
    }
}
