package unnamed;

/**
 * What ListenerHolder is created with.
 */
interface Notifier {
}
