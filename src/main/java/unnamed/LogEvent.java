package unnamed;

/** ML Kit telemetry record (options, errorCode, durationMs), written field by field by LogEventEncoder2. */
final class LogEvent {
}
