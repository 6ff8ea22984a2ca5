package unnamed;

/** ML Kit telemetry record (detectorOptions, eventType, errorCode), written field by field by EventEncoder. */
final class EventRecord {
}
