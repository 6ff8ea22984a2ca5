/*
 * A one-method callback through which a Result2 is delivered to onResult.
 */
package unnamed;

public interface Callback3 {
    void onResult(Result2 result);
}
