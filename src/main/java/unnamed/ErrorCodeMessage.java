package unnamed;

/** ML Kit telemetry record (errorCode, options), written field by field by ErrorCodeEncoder. */
final class ErrorCodeMessage {
}
