package unnamed;

/** ML Kit telemetry record: the header part of a CameraProfile. */
final class Transport {
}
