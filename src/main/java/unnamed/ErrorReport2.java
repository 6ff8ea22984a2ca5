package unnamed;

/** ML Kit telemetry record (options, errorCode), written field by field by ErrorOptionsEncoder. */
final class ErrorReport2 {
}
