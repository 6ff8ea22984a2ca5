/*
 * Annotation giving a required maximum retry count and a retry policy that defaults to DEFAULT.
 */
package unnamed;

public @interface RetryConfig {

    int maxRetries();

    RetryPolicy policy() default RetryPolicy.DEFAULT;
}
