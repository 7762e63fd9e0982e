/*
 * Worker task that repeatedly passes its StreamReader to the protocol chain and hands each
 * non-null result to TaskScheduler, until cancelled, interrupted or a decode throws. run records
 * the outcome in state and errorMessage; finish reports it to the listener as onFailure or
 * onFinish and then drops the listener. cancel only flips flags, so the loop stops at its next
 * check.
 */
package com.igexin.net.channel;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogUtil;
import com.igexin.base64.ChainNode;
import com.igexin.base.core.task.TaskScheduler;
import com.igexin.base.core.net.socket.channel.callback.ReaderCallback;
import com.igexin.base.core.task.api.ChainResult;

public final class SocketReader extends BaseConnection {
    private static final String EMPTY = "";
    public static final int PROTOCOL_TYPE = -2035;
    public ReaderCallback listener;
    public ChainNode protocol;
    private byte[] buffer;
    public StreamReader input;

    public SocketReader(StreamReader streamReader, ChainNode chainNode) {
        super(PROTOCOL_TYPE);
        this.protocol = chainNode;
        this.input = streamReader;
    }

    private void setListener(ReaderCallback readerCallback) {
        this.listener = readerCallback;
    }

    @Override
    public final void finish() {
        super.finish();
        LogUtil.log(StringDecoder.decode("").intern(), new Object[0]);
        if (this.listener != null) {
            // An exception with an empty message reports nothing, since neither onFailure nor
            // onFinish runs.
            if (this.state == State.EXCEPTION) {
                if (!TextUtils.isEmpty(this.errorMessage)) {
                    this.listener.onFailure(new Exception(this.errorMessage));
                }
            } else {
                this.listener.onFinish();
            }
        }
        if (this.buffer != null) {
            this.buffer = null;
        }
        // With the listener cleared, a second finish call reports nothing.
        this.listener = null;
    }

    @Override
    public final void run() {
        super.run();
        Thread currentThread = Thread.currentThread();
        LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(currentThread).append(StringDecoder.decode("").intern()).toString());
        // Decodes incoming data until cancelled, interrupted or failed
        while (this.running && !currentThread.isInterrupted() && !this.finished) {
            try {
                // Each pass decodes from the input; a null result is only logged and the loop
                // continues.
                ChainResult chainResult = this.protocol.processResult(null, this.input);
                if (chainResult != null) {
                    TaskScheduler.getInstance().handleFailedTask(chainResult);
                    TaskScheduler.getInstance().interruptDispatcher();
                } else {
                    LogUtil.log(StringDecoder.decode("").intern());
                }
                // Each completed pass resets state to NORMAL, so only the last pass decides what
                // finish reports.
                this.state = State.NORMAL;
            } catch (Throwable th) {
                this.running = false;
                // A throw after cancel keeps INTERRUPT, so finish reports onFinish rather than a
                // failure.
                if (this.state != State.INTERRUPT) {
                    this.state = State.EXCEPTION;
                    // One specific message is replaced by a fixed string; any other throwable, or
                    // a null message, is recorded as its toString.
                    this.errorMessage = (th.getMessage() == null || !th.getMessage().equals(StringDecoder.decode("").intern())) ? th.toString() : StringDecoder.decode("").intern();
                }
            }
        }
        // Set on every exit path, which is what isAllClosed checks before SocketManager clears its
        // fields.
        this.finished = true;
        LogUtil.log(StringDecoder.decode("").intern(), new Object[0]);
    }

    @Override
    public final int getType() {
        return PROTOCOL_TYPE;
    }

    @Override
    public final void cancel() {
        this.running = false;
        this.state = State.INTERRUPT;
    }
}
