package unnamed;

/** ML Kit telemetry record (detectorOptions, errorCode), written field by field by DetectorOptionsEncoder. */
final class DetectorErrorInfo {
}
