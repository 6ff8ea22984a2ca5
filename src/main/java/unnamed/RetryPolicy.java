package unnamed;

/**
 * How a RetryConfig retries.
 */
public enum RetryPolicy {
    DEFAULT
}
