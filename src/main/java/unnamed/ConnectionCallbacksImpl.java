package unnamed;

final class ConnectionCallbacksImpl implements com.google.android.gms.common.api.internal.d.b {

    final ListenerRegistration owner;

    ConnectionCallbacksImpl(ListenerRegistration owner) {
        this.owner = owner;
    }

    /**
     * Completes the owner's completion on every call. The argument must be a RegisteredListener or
     * the cast throws.
     */
    @Override
    public final void a(Object o) {
        RegisteredListener listener = (RegisteredListener) o;
        ListenerRegistration.getCompletion(owner).complete();
    }

    @Override
    public final void b() {
    }
}
