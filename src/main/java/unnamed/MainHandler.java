/*
 * Android Handler that delivers its messages on the looper passed to the constructor.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class MainHandler extends Handler {

    public MainHandler(Looper looper) {
        super(looper);

        Looper.getMainLooper();
    }

}
