package unnamed;

/** ML Kit telemetry record (errorCode), written field by field by ErrorCodeEncoder3. */
final class ErrorCodeEvent {
}
