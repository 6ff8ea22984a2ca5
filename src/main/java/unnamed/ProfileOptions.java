package unnamed;

/** Marks the CameraProfile constructor that only ClientBuilder's owner calls; carries nothing. */
final class ProfileOptions {
}
