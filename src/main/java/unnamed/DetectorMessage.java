package unnamed;

/** ML Kit telemetry record (detectorOptions, errorCode), written field by field by DetectorEncoder. */
final class DetectorMessage {
}
