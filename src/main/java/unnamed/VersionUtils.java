package unnamed;

import android.os.Build;

/**
 * Build.VERSION.SDK_INT is read on every call, with no caching.
 */
final class VersionUtils {

  /** Returns true if the system API level is Android API level 33 (TIRAMISU) or later. */
  static boolean isTiramisuOrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
  }
}
