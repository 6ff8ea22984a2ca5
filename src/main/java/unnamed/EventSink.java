package unnamed;

/** ML Kit telemetry record: the metadata part of a CameraProfile. */
final class EventSink {
}
