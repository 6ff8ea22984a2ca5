package unnamed;

/** ML Kit telemetry record (durationMs, detectorOptions, eventType, errorCode), written field by field by ErrorEventEncoder. */
final class ErrorEvent {
}
