package unnamed;

/** ML Kit telemetry record (inferenceCommonLogEvent, options, identifyLanguageResult, identifyPossibleLanguagesResult), written field by field by InferenceEventEncoder. */
final class LanguageIdentificationEvent {
}
