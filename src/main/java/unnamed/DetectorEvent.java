package unnamed;

/** ML Kit telemetry record (detectorOptions, eventType, errorCode), written field by field by DetectorEventEncoder. */
final class DetectorEvent {
}
