package unnamed;

/** ML Kit telemetry record (detectorOptions, errorCode), written field by field by ErrorEventEncoder2. */
final class ErrorEventMessage {
}
