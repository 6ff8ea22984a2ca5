package unnamed;

/** ML Kit telemetry record (maxLabels, confidenceThreshold, customLocalModelOptions), written field by field by ImageLabelerOptionsEncoder. */
final class LabelerOptionsInfo {
}
