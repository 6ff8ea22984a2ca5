/*
 * Iterates an arithmetic progression from first toward last by step, stopping at the last term
 * actually reached rather than at last itself.
 */
package unnamed;

import java.util.NoSuchElementException;
import kotlin.collections.IntIterator;

public final class IntRangeIterator extends IntIterator {
    private final int step;
    private final int end;
    private boolean hasMore;
    private int next;

    public IntRangeIterator(int first, int last, int step) {
        this.step = step;

        boolean nonEmpty = false;
        // The range is nonempty when step is positive and first <= last, or when step is not
        // positive and first >= last.
        check: {
            if (step > 0) {
                if (first > last) {
                    break check;
                }
            } else if (first < last) {
                break check;
            }

            nonEmpty = true;
        }

        this.end = nonEmpty && step != 0 ? alignedEnd(first, last, step) : last;
        this.hasMore = nonEmpty;
        this.next = nonEmpty ? first : last;
    }

    @Override
    public boolean hasNext() {
        return this.hasMore;
    }

    @Override
    public int nextInt() {
        int value = this.next;
        // Reaching end clears hasMore. A further call finds next still at end and throws, as does
        // a first call on an empty range, where next equals last.
        if (value == this.end) {
            if (!this.hasMore) {
                throw new NoSuchElementException();
            }

            this.hasMore = false;
        } else {
            this.next += this.step;
        }

        return value;
    }

    /**
     * For 1 to 9 step 3, gap 8 % 3 = 2 gives end 7, so the terms are 1, 4, 7. For 10 down to 1
     * step -4, gap 9 % 4 = 1 gives end 2. Long math keeps the gap from overflowing.
     */
    private static int alignedEnd(int first, int last, int step) {
        long gap = Math.abs((long) last - first);
        long s = Math.abs((long) step);
        return (int) (step > 0 ? last - gap % s : last + gap % s);
    }
}
