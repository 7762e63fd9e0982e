/*
 * Each adjust call unwraps a timestamp against the previous one, scales it to microseconds and
 * shifts it by an offset fixed on the first call.
 */
package unnamed;

/** Turns 90 kHz stream timestamps into microseconds from the stream's first timestamp, following 33-bit wrap-around. */
public class PtsAdjuster {
    public static final long MAX_PTS_PLUS_ONE = 0x200000000L;
    public final long firstSampleTimestampUs;
    public long timestampOffsetUs = Long.MIN_VALUE;
    public long lastPts = Long.MIN_VALUE;

    public PtsAdjuster(long firstSampleTimestampUs) {
        this.firstSampleTimestampUs = firstSampleTimestampUs;
    }

    public long adjust(long pts) {
        if (lastPts != Long.MIN_VALUE) {
            // Picks the candidate nearest lastPts. For example, lastPts 8589934000 and pts 100
            // give count 1 and candidates 100 and 8589934692. The latter is 692 away, so it is
            // kept.
            long closestWrapCount = (lastPts + (MAX_PTS_PLUS_ONE / 2)) / MAX_PTS_PLUS_ONE;
            long ptsWrapBelow = pts + (MAX_PTS_PLUS_ONE * (closestWrapCount - 1));
            long ptsWrapAbove = pts + (MAX_PTS_PLUS_ONE * closestWrapCount);
            pts = Math.abs(ptsWrapBelow - lastPts) < Math.abs(ptsWrapAbove - lastPts) ? ptsWrapBelow : ptsWrapAbove;
        }
        long timeUs = pts * 1000000L / 90000L;
        if (timestampOffsetUs == Long.MIN_VALUE) {
            // The offset is set only once, so the first call returns firstSampleTimestampUs
            // exactly. For example, pts 90000 gives 1000000 microseconds before the shift.
            timestampOffsetUs = firstSampleTimestampUs - timeUs;
        }
        lastPts = pts;
        return timeUs + timestampOffsetUs;
    }
}
