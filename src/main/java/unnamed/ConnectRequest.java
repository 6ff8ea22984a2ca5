package unnamed;

/** What a ServiceBinder is asked to connect by. */
final class ConnectRequest {
}
