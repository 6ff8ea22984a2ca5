package unnamed;

/** ML Kit telemetry record (supportedFormats, durationMs, errorCode, allowManualInput), written field by field by BarcodeEventEncoder. */
final class BarcodeEvent {
}
