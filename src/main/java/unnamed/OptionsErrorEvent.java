package unnamed;

/** ML Kit telemetry record (options, errorCode), written field by field by OptionsEncoder. */
final class OptionsErrorEvent {
}
