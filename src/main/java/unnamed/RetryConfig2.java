/*
 * Holds MAX_RETRIES, 2, set in a static block, so it is not a compile-time constant.
 */
package unnamed;

public class RetryConfig2 {
    public static final int MAX_RETRIES;

    static {
        MAX_RETRIES = 2;
    }
}
