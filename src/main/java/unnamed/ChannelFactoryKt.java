/*
 * Chooses a MessageChannel implementation from a requested capacity and overflow policy, and
 * passes the handler to whichever channel it builds.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import kotlinx.coroutines.channels.BufferOverflow;

public final class ChannelFactoryKt {
    public static final <E> MessageChannel<E> createChannel(int capacity, BufferOverflow bufferOverflow, UnaryFunction<? super E, UnitValue> handler) {
        MessageChannel<E> channel;
        // A capacity of -2 uses the channel's default capacity when the policy is SUSPEND, and a
        // one-slot array channel for a dropping policy.
        if (capacity == -2) {
            return new ArrayBackedChannel(bufferOverflow == BufferOverflow.SUSPEND ? MessageChannel.Companion.getDefaultCapacity() : 1, bufferOverflow, handler);
        } else if (capacity != -1) {
            if (capacity != Integer.MAX_VALUE) {
                // Zero capacity becomes a ZeroCapacityChannel only under SUSPEND; a dropping
                // policy needs somewhere to drop from, so it gets a one-element array channel.
                if (capacity == 0) {
                    if (bufferOverflow == BufferOverflow.SUSPEND) {
                        channel = new ZeroCapacityChannel<>(handler);
                    } else {
                        channel = new ArrayBackedChannel<>(1, bufferOverflow, handler);
                    }
                    return channel;
                } else if (capacity != 1 || bufferOverflow != BufferOverflow.DROP_OLDEST) {
                    return new ArrayBackedChannel(capacity, bufferOverflow, handler);
                } else {
                    return new LatestValueChannel(handler);
                }
            }
            return new UnboundedChannel(handler);
        } else if (bufferOverflow == BufferOverflow.SUSPEND) {
            return new LatestValueChannel(handler);
        } else {
            throw new IllegalArgumentException(StringDecoder.decode("").intern().toString());
        }
    }

    public static /* synthetic */ MessageChannel createChannel$default(int capacity, BufferOverflow bufferOverflow, UnaryFunction handler, int mask, Object marker) {
        // Each mask bit marks a defaulted argument: bit 1 sets capacity to 0, bit 2 sets SUSPEND,
        // and bit 4 sets a null handler. For example, mask 3 with capacity 5 yields a
        // zero-capacity suspending channel.
        return createChannel((mask & 1) != 0 ? 0 : capacity, (mask & 2) != 0 ? BufferOverflow.SUSPEND : bufferOverflow, (mask & 4) != 0 ? null : handler);
    }
}
