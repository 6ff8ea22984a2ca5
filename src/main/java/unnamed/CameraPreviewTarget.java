/*
 * Holds one of two preview surfaces for an android.hardware.Camera and attaches it on request.
 * Each constructor rejects null, so exactly one of the two fields is ever set.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraPreviewTarget {
    private SurfaceTexture surfaceTexture;
    private SurfaceHolder surfaceHolder;

    public CameraPreviewTarget(SurfaceTexture surfaceTexture) {
        if (surfaceTexture == null) {
            throw new IllegalArgumentException("surfaceTexture may not be null");
        }
        this.surfaceTexture = surfaceTexture;
    }

    public CameraPreviewTarget(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalArgumentException("surfaceHolder may not be null");
        }
        this.surfaceHolder = surfaceHolder;
    }

    /**
     * Uses the holder when one was given and the texture otherwise. An IOException thrown by the
     * camera reaches the caller unchanged.
     */
    public void applyToCamera(Camera camera) throws IOException {
        if (this.surfaceHolder != null) {
            camera.setPreviewDisplay(this.surfaceHolder);
        } else {
            camera.setPreviewTexture(this.surfaceTexture);
        }
    }
}
