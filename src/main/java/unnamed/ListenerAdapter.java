/*
 * Forwards each d call, with its argument unchanged, to the wrapped delegate.
 */
package unnamed;

final class ListenerAdapter implements bc.b {
    final mi1 delegate;

    ListenerAdapter(mi1 listener) {
        delegate = listener;
    }

    @Override
    public final void d(eq result) {
        delegate.d(result);
    }
}
