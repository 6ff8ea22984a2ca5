/*
 * Wraps a Transformer that takes a Throwable as a CancellationHandler; invoke and onCancellation
 * both pass the cause straight to it.
 */
package unnamed;

import kotlinx.coroutines.DebugStringsKt;

final class InvokeOnCancel extends CancellationHandler {
    private final Transformer<Throwable, UnitValue> handler;

    @Override
    public void onCancellation(Throwable th) {
        this.handler.transform(th);
    }

    @Override
    public Object invoke(Object cause) {
        // Throws ClassCastException if cause is not a Throwable; a null cause passes through.
        this.onCancellation((Throwable) cause);
        return UnitValue.INSTANCE;
    }

    @Override
    public String toString() {
        // Shows the handler's simple class name and this wrapper's hex address.
        return "InvokeOnCancel[" + DebugStringsKt.getClassSimpleName(this.handler) + '@' + DebugStringsKt.getHexAddress(this) + ']';
    }

    public InvokeOnCancel(Transformer<? super Throwable, UnitValue> handler) {
        this.handler = (Transformer<Throwable, UnitValue>) handler;
    }
}
