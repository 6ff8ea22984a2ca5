package unnamed;

/** What a ServiceBinder is asked for a handle by. */
final class HandleRequest {
}
