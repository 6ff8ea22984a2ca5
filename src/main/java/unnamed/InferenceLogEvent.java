package unnamed;

/** ML Kit telemetry record (inferenceCommonLogEvent, imageInfo), written field by field by InferenceLogEncoder. */
final class InferenceLogEvent {
}
