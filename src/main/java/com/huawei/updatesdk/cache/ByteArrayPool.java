/*
 * Keeps one process-wide pool of 65536-byte read buffers so that requests can reuse them: callers
 * acquire a buffer, fill it, then release it. Every access to the deque is synchronized on the
 * deque, so the single instance can be shared across threads.
 */
package com.huawei.updatesdk.cache;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.framework.common.log.impl.writer.HiLogger;

import java.util.ArrayDeque;
import java.util.Queue;

public final class ByteArrayPool {
    private static final ByteArrayPool INSTANCE = new ByteArrayPool();
    private static final int SIZE = 65536;
    private static final int TASK_CNT = 32;
    private final Queue<byte[]> queue = new ArrayDeque<>(0);

    private ByteArrayPool() {
    }

    public static ByteArrayPool getInstance() {
        return INSTANCE;
    }

    // Only buffers of the pooled size are kept, and at most TASK_CNT of them.
    public void release(byte[] buffer) {
        // Buffers of any other length are dropped, so acquire only hands out 65536-byte arrays.
        // When the pool is full, extra buffers are also dropped.
        if (buffer.length == SIZE) {
            synchronized (this.queue) {
                if (this.queue.size() < TASK_CNT) {
                    if (!this.queue.offer(buffer)) {
                        HiLogger.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    }
                }
            }
        }
    }

    public byte[] acquire() {
        byte[] buffer;
        synchronized (this.queue) {
            buffer = this.queue.poll();
        }
        // An empty pool costs a fresh allocation instead of blocking.
        return buffer == null ? new byte[SIZE] : buffer;
    }
}
