package unnamed;

/** ML Kit telemetry record (errorCode), written field by field by ErrorCodeEncoder6. */
final class ErrorReport {
}
