/*
 * Holds a non-null camera and its id in final fields, and wrap is the only way to build one.
 */
package unnamed;

import android.hardware.Camera;

/**
 * Pairs a camera with its id.
 */

public class CameraWrapper {
    public final Camera camera;
    public final int cameraId;

    private CameraWrapper(Camera camera, int cameraId) {
        if (camera == null) {
            throw new NullPointerException("Camera cannot be null");
        }

        this.camera = camera;
        this.cameraId = cameraId;
    }

    /**
     * A null camera yields null instead of the exception the constructor would throw.
     */
    public static CameraWrapper wrap(Camera camera, int cameraId) {
        return camera == null ? null : new CameraWrapper(camera, cameraId);
    }
}
