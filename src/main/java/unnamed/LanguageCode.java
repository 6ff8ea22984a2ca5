package unnamed;

/** ML Kit telemetry record (languageCode), written field by field by LanguageCodeEncoder. */
final class LanguageCode {
}
