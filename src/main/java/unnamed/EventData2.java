package unnamed;

/** ML Kit telemetry record (options, eventType, errorCode), written field by field by EventErrorEncoder. */
final class EventData2 {
}
