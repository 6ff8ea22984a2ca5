package unnamed;

/** Marks the ForwardingReceiver constructor meant for its owner; carries nothing. */
final class xz3 {
}
