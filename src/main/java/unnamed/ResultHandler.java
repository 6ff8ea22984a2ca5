/*
 * Callback base with a no-op start hook and a required typed result method.
 */
package unnamed;

public abstract class ResultHandler<S> {


    public void onStart() {
    }
    public abstract void onResult(final S object);
}
