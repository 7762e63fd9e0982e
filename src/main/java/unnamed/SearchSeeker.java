/*
 * Holds the bounds of a seek range and a pluggable searcher. search converts a time in
 * microseconds to the stream's target time with TimeMapper and passes it, with the input, to a
 * PositionSearcher. The searcher's SearchResult says one of three things: the target was found at
 * a byte position, the guess was too late and gives a new ceiling, or the guess was too early and
 * gives a new floor.
 */
package unnamed;

import java.io.IOException;

/** Seeks by searching the input for the position of a target time between a floor and a ceiling. */
public class SearchSeeker {
    public final TimeMapper timeMapper;
    public final PositionSearcher positionSearcher;
    public final long durationUs;
    /**
     * Lower and upper bounds of the seek range, in target time and in bytes, as given to the
     * constructor.
     */
    public final long floorTimePosition;
    public final long ceilingTimePosition;
    public final long floorBytePosition;
    public final long ceilingBytePosition;
    public final long approxBytesPerFrame;
    public final int minimumSearchRange;

    public SearchSeeker(TimeMapper timeMapper, PositionSearcher positionSearcher, long durationUs, long floorTimePosition,
                        long ceilingTimePosition, long floorBytePosition, long ceilingBytePosition, long approxBytesPerFrame,
                        int minimumSearchRange) {
        this.timeMapper = timeMapper;
        this.positionSearcher = positionSearcher;
        this.durationUs = durationUs;
        this.floorTimePosition = floorTimePosition;
        this.ceilingTimePosition = ceilingTimePosition;
        this.floorBytePosition = floorBytePosition;
        this.ceilingBytePosition = ceilingBytePosition;
        this.approxBytesPerFrame = approxBytesPerFrame;
        this.minimumSearchRange = minimumSearchRange;
    }

    public long getDurationUs() {
        return durationUs;
    }

    /** One search step: where, from the input's position, the time lies. */
    public SearchResult search(SeekableInput input, long timeUs) throws IOException {
        return positionSearcher.seekToPosition(input, timeMapper.timeUsToTargetTime(timeUs));
    }

    public static class TimeMapper {
        /**
         * Identity by default, so the target time is the microsecond time itself. Subclasses can
         * override this to convert.
         */
        public long timeUsToTargetTime(long timeUs) {
            return timeUs;
        }
    }

    public interface PositionSearcher {
        SearchResult seekToPosition(SeekableInput input, long targetTimestamp) throws IOException;

        void release();
    }

    public static final class SearchResult {
        public static final int TYPE_TARGET_TIMESTAMP_FOUND = 0;
        public static final int TYPE_POSITION_OVERESTIMATED = -1;
        public static final int TYPE_POSITION_UNDERESTIMATED = -2;
        public static final int TYPE_NO_TIMESTAMP = -3;
        /**
         * Result for a range that holds no timestamp: there is no bound to update, and the byte
         * position is -1.
         */
        public static final SearchResult NO_TIMESTAMP_IN_RANGE = new SearchResult(TYPE_NO_TIMESTAMP, -9223372036854775807L, -1);

        public final int type;
        public final long timestampToUpdate;
        public final long bytePositionToUpdate;

        public SearchResult(int type, long timestampToUpdate, long bytePositionToUpdate) {
            this.type = type;
            this.timestampToUpdate = timestampToUpdate;
            this.bytePositionToUpdate = bytePositionToUpdate;
        }

        /**
         * The target lies before the searched position, so these values become the new ceiling.
         */
        public static SearchResult overestimatedResult(long newCeilingTimestamp, long newCeilingBytePosition) {
            return new SearchResult(TYPE_POSITION_OVERESTIMATED, newCeilingTimestamp, newCeilingBytePosition);
        }

        /**
         * The target lies after the searched position, so these values become the new floor.
         */
        public static SearchResult underestimatedResult(long newFloorTimestamp, long newFloorBytePosition) {
            return new SearchResult(TYPE_POSITION_UNDERESTIMATED, newFloorTimestamp, newFloorBytePosition);
        }

        /**
         * Only the byte position matters here. The timestamp slot holds the same value as in
         * NO_TIMESTAMP_IN_RANGE.
         */
        public static SearchResult targetFoundResult(long resultBytePosition) {
            return new SearchResult(TYPE_TARGET_TIMESTAMP_FOUND, -9223372036854775807L, resultBytePosition);
        }
    }
}
