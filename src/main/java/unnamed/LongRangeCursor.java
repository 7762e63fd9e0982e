/*
 * Cursor over the inclusive range start..end that begins one before start, so the first next moves
 * onto start. For start 3 and end 5, next returns true for 3, 4 and 5, then false at 6.
 * checkCurrent throws NoSuchElementException outside the range, for example before the first next.
 */
package unnamed;

import java.util.NoSuchElementException;

public abstract class LongRangeCursor implements SequenceCursor {
    public final long start;
    public final long end;
    public long current;

    public LongRangeCursor(long start, long end) {
        this.start = start;
        this.end = end;
        reset();
    }

    public final long getCurrent() {
        return current;
    }

    @Override
    public boolean next() {
        current++;
        return !isPastEnd();
    }

    public void reset() {
        current = start - 1;
    }

    public boolean isPastEnd() {
        return current > end;
    }

    public final void checkCurrent() {
        if (current < start || current > end) {
            throw new NoSuchElementException();
        }
    }
}
