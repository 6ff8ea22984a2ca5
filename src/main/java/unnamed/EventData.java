package unnamed;

/** ML Kit telemetry record (callingSource, supportedFormats, durationMs, errorCode), written field by field by ClientEventEncoder. */
final class EventData {
}
