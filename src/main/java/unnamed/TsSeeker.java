/*
 * Seeks within a stream of 188-byte packets through SearchSeeker's position search.
 * TimestampSeeker peeks a window of bytes at the current position and scans its packets for PCR
 * values on one PID. Each PCR is adjusted into a timestamp, and the scan reports whether the
 * target lies before, inside or after the window. The peeked bytes are reused across calls in one
 * buffer until release.
 */
package unnamed;

import java.io.IOException;

public final class TsSeeker extends SearchSeeker {

    public static final class TimestampSeeker implements SearchSeeker.PositionSearcher {
        public final ParsableBytes packetBuffer;
        public final int pid;
        public final int readSize;
        public final PtsAdjuster source;

        public TimestampSeeker(int pid, PtsAdjuster source, int readSize) {
            this.pid = pid;
            this.source = source;
            this.readSize = readSize;
            this.packetBuffer = new ParsableBytes();
        }

        @Override
        public SearchSeeker.SearchResult seekToPosition(SeekableInput input, long targetTimestamp) throws IOException {
            long position = input.getPosition();
            // The window is capped by the bytes left in the input. For example, a readSize of
            // 112800 with 50000 bytes remaining peeks 50000.
            int bytesToSearch = (int) Math.min(this.readSize, input.getLength() - position);
            this.packetBuffer.reset(bytesToSearch);
            input.peekFully(this.packetBuffer.getData(), 0, bytesToSearch);
            return searchPacketsForTimestamp(this.packetBuffer, targetTimestamp, position);
        }

        public final SearchSeeker.SearchResult searchPacketsForTimestamp(ParsableBytes buffer, long targetTimestamp, long bufferStartPosition) {
            int limit = buffer.limit();
            int lastPacketEnd = -1;
            int lastPacketStart = -1;
            // -9223372036854775807 marks "no timestamp", both in readPcr results and in
            // lastTimestamp.
            long lastTimestamp = -9223372036854775807L;
            // The loop runs while a whole packet could still fit; if the located packet start
            // leaves fewer than 188 bytes before the limit, the scan ends.
            while (buffer.bytesLeft() >= 188) {
                int packetStart = TsPackets.findPacketStart(buffer.getData(), buffer.getPosition(), limit);
                int packetEnd = packetStart + 188;
                if (packetEnd > limit) {
                    break;
                }
                long pcr = TsPackets.readPcr(buffer, packetStart, this.pid);
                if (pcr != -9223372036854775807L) {
                    long timestamp = this.source.adjust(pcr);
                    // If the first PCR found is already past the target, the whole window is late,
                    // so an overestimate is reported from the window start. Otherwise the target
                    // lies between the previous and this packet, and the previous packet's start
                    // is the answer.
                    if (timestamp > targetTimestamp) {
                        if (lastTimestamp == -9223372036854775807L) {
                            return SearchSeeker.SearchResult.overestimatedResult(timestamp, bufferStartPosition);
                        }
                        return SearchSeeker.SearchResult.targetFoundResult(bufferStartPosition + lastPacketStart);
                    } else if (100000 + timestamp > targetTimestamp) {
                        return SearchSeeker.SearchResult.targetFoundResult(bufferStartPosition + packetStart);
                    } else {
                        lastPacketStart = packetStart;
                        lastTimestamp = timestamp;
                    }
                }
                buffer.setPosition(packetEnd);
                lastPacketEnd = packetEnd;
            }
            // Every timestamp in the window was too early, so the last one is reported with the
            // position just past the last scanned packet, letting the search continue further on.
            if (lastTimestamp != -9223372036854775807L) {
                return SearchSeeker.SearchResult.underestimatedResult(lastTimestamp, bufferStartPosition + lastPacketEnd);
            }
            return SearchSeeker.SearchResult.NO_TIMESTAMP_IN_RANGE;
        }

        @Override
        public void release() {
            // Drops the buffer's storage by pointing it at an empty array.
            this.packetBuffer.wrap(CommonUtil.EMPTY_BYTE_ARRAY);
        }
    }

    public TsSeeker(PtsAdjuster adjuster, long duration, long inputLength, int pid, int readSize) {
        super(new SearchSeeker.TimeMapper(), new TimestampSeeker(pid, adjuster, readSize), duration, 0L, duration + 1, 0L, inputLength, 188L, 940);
    }
}
