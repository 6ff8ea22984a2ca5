/*
 * Implements Glide's ConnectivityMonitor lifecycle callbacks as no-ops, so start, stop and destroy
 * events have no effect.
 */
package unnamed;

import com.bumptech.glide.manager.ConnectivityMonitor;

class EmptyLanguageListener implements ConnectivityMonitor {
  @java.lang.Override
  public void onStart() {
    // Do nothing.
  }

  @java.lang.Override
  public void onStop() {
    // Do nothing.
  }

  @java.lang.Override
  public void onDestroy() {
    // Do nothing.
  }
}
