package unnamed;

/** ML Kit telemetry record: the details part of a CameraProfile. */
final class TokenSource {
}
