package unnamed;

/**
 * Holds no state, so building one only allocates an object.
 */
final class ListenerHolder {

    // the notifier is not kept
    ListenerHolder(Notifier notifier) {

    }
    
}
