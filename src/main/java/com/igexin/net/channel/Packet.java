package com.igexin.net.channel;

import com.igexin.base.core.task.Task;

/**
 * A message handed to {@link SocketManager} for sending. A packet with a delay (in seconds) and a trigger waits,
 * after it is written, for its reply; the trigger decides when it has timed out.
 */
public class Packet extends Task {
    public Object owner;
    public Object content;
    public long delay;
    public long enqueueTime;
    public Trigger trigger;

    /** Runs the packet's work once it is sent, answered, timed out or dropped. */
    @Override
    public void execute() {
        run();
    }

    /** Decides when a waiting packet has had no reply for too long. */
    public interface Trigger {
        boolean isTimedOut(long now, Packet packet);

        long remainingTime(long now, Packet packet);

        void onTimeout();
    }
}
