/*
 * Returns searchArg plus one for 0, 1 or 2, e.g. 2 gives 3; any other input gives 1.
 */
package unnamed;

public final class ValueMatcher {
    static int findMatchingValue(int searchArg) {
        for (int i : new int[]{1, 2, 3}) {
            int value = i - 1;
            if (i == 0) {
                throw null;
            }
            if (value != searchArg) {
                continue;
            }
            return i;
        }
        return 1;
    }
}
