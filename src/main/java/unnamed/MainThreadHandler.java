/*
 * Android Handler bound to whichever looper the caller passes, adding no message handling of its
 * own.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadHandler extends Handler {

   private final Looper mainLooper = Looper.getMainLooper();

   public MainThreadHandler(Looper looper) {
      super(looper);
   }
}
