package unnamed;

import android.app.PendingIntent;
import android.os.Build;

/** Flags to be used when creating PendingIntents.  */
public final class PendingIntentFlags {
  /**
   * Android 12 (S) and later need explicit mutability; on older versions 0 adds no flag.
   */
  public static final int PENDING_INTENT_FLAGS =
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
}
