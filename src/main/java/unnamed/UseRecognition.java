package unnamed;

/** ML Kit telemetry record (useRecognition), written field by field by UseRecognitionEncoder. */
final class UseRecognition {
}
