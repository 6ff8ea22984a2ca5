package unnamed;

/**
 * Told by OrientationTracker when the display rotation changes, with the new rotation.
 */
public interface RotationCallback {
    void onRotationChanged(int rotation);
}
