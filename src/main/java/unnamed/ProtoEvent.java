package unnamed;

/** ML Kit telemetry record (errorCode), written field by field by ErrorCodeEncoder4. */
final class ProtoEvent {
}
