/*
 * Reports display rotation changes to one callback at a time. start first drops any earlier
 * listener, then registers a sensor-driven listener. On every orientation event, that listener
 * reads the current display rotation and calls back only when it differs from the last rotation
 * seen. stop disables the listener and clears the window manager and the callback, and the
 * listener returns early when either is null.
 */
package unnamed;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.WindowManager;

public class OrientationTracker {
    private int lastRotation;
    private OrientationEventListener orientationListener;
    private WindowManager windowManager;
    private RotationCallback rotationCallback;

    public void start(Context context, RotationCallback callback) {
        stop();

        // Only the application context is used for the listener and the window manager lookup, so
        // the caller's own context is not held.
        context = context.getApplicationContext();

        rotationCallback = callback;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        orientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {

            @Override
            public void onOrientationChanged(int orientation) {
                final WindowManager wm = windowManager;
                final RotationCallback rl = rotationCallback;

                if (windowManager == null) {
                    return;
                }    

                if (rl == null) {
                   return;
                }    

                final int rotation = wm.getDefaultDisplay().getRotation();
                if (rotation != lastRotation) {
                    lastRotation = rotation;
                    rl.onRotationChanged(rotation);
                }
            }
        };
        orientationListener.enable();

        // Seeded with the rotation at start time, so the callback fires only after a real change,
        // not for the starting rotation.
        lastRotation = windowManager.getDefaultDisplay().getRotation();
    }

    public void stop() {

        if(orientationListener != null ){
            orientationListener.disable();
        }
        orientationListener = null;
        windowManager = null;
        rotationCallback = null;
    }
}
