/*
 * Immutable holder that pairs a Google Play services RegisterListenerMethod with its
 * UnregisterListenerMethod and a Runnable for removal. The constructor sets all three public final
 * fields once, and nothing here calls them.
 */
package unnamed;

public final class ListenerRegistration {
  public final com.google.android.gms.common.api.internal.RegisterListenerMethod registrationHolder;
  public final com.google.android.gms.common.api.internal.UnregisterListenerMethod listenerHolder;
  public final Runnable onRemoved;

  public ListenerRegistration(com.google.android.gms.common.api.internal.RegisterListenerMethod registrationHolder,
                                     com.google.android.gms.common.api.internal.UnregisterListenerMethod listenerHolder,
                                     Runnable onRemoved) {
    this.registrationHolder = registrationHolder;
    this.listenerHolder = listenerHolder;
    this.onRemoved = onRemoved;
  }
}
