/*
 * Callback with a single method, onCanceled, that takes no arguments and returns nothing.
 */
package unnamed;

public interface CancelListener {
    void onCanceled();
}
