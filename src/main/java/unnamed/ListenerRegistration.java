package unnamed;

/**
 * This holds two holders and a Runnable together. All three are final and set once, and none is
 * checked for null.
 */
public final class ListenerRegistration {
  public final com.google.android.gms.common.api.internal.f registrationHolder;
  public final com.google.android.gms.common.api.internal.i listenerHolder;
  public final Runnable onRemoved;

  public ListenerRegistration(com.google.android.gms.common.api.internal.f registrationHolder,
                                     com.google.android.gms.common.api.internal.i listenerHolder,
                                     Runnable onRemoved) {
    this.registrationHolder = registrationHolder;
    this.listenerHolder = listenerHolder;
    this.onRemoved = onRemoved;
  }
}
