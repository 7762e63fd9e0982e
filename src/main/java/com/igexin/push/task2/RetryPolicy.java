package com.igexin.push.task2;

import com.igexin.base.log.LogUtil;
import com.igexin.net.channel.Packet;

/** Times out a sent packet that has had no reply for its delay (in seconds) since it was queued. */
public final class RetryPolicy implements Packet.Trigger {

    @Override
    public final boolean isTimedOut(long now, Packet packet) {
        return now - packet.enqueueTime >= packet.delay * 1000L;
    }

    @Override
    public final long remainingTime(long now, Packet packet) {
        return packet.enqueueTime + packet.delay * 1000L - now;
    }

    @Override
    public final void onTimeout() {
        LogUtil.log(RetryPolicy.class.getSimpleName() + ": no reply in time");
    }
}
