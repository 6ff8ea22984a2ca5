/*
 * Static checks for whether an array contains a value. A null array counts as not containing
 * anything.
 */
package unnamed;

public final class ErrorChecker {
    /**
     * Compares with ==. The index variable is reused as a marker: 1 means found, and -1 means the
     * end was reached. For {3, 5} and target 5, a match at index 1 sets i to 1, so the result is
     * true.
     */
    public static boolean containsInt(int[] values, int target) {
        boolean found = false;
        if (values != null) {
            int i = 0;
            while (true) {
                if (i >= values.length) {
                    i = -1;
                    break;
                }
                if (values[i] == target) {
                    i = 1;
                    break;
                }
                i++;
            }
            if (i >= 0)
                found = true;
        }
        return found;
    }

    public static <T> boolean containsElement(T[] values, T target) {
        boolean found = false;
        // A null array gives j = 0, so the loop ends at once with j = -1 and the result is false.
        int j = (values != null) ? values.length : 0;
        int i = 0;
        while (true) {
            if (i < j) {
                if (ObjectUtils.equal(values[i], target)) {
                    // j is reused as a marker: 1 on a match and -1 after a full scan with no
                    // match. Elements are compared through ObjectUtils.equal.
                    j = 1;
                    break;
                }
                i++;
                continue;
            }
            j = -1;
            break;
        }
        if (j >= 0)
            found = true;
        return found;
    }

    public static <T> boolean contains(T[] values, T target) {
        return containsElement(values, target);
    }
}
