/*
 * A Runnable that brings a LifecycleCallback up to its host's lifecycle state by calling the
 * callback's methods in order. It reads the host's state number and saved Bundle through static
 * accessors on LifecycleFragmentHost when it runs. The replay therefore reflects the state at run
 * time, not the state when the task was built.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.api.internal.LifecycleCallback;

final class LifecycleDispatchTask implements Runnable {

    final LifecycleCallback callback;
    final String bundleKey;
    final LifecycleFragmentHost owner;

    LifecycleDispatchTask(LifecycleFragmentHost owner, LifecycleCallback callback, String bundleKey) {
        this.owner = owner;
        this.callback = callback;
        this.bundleKey = bundleKey;
    }

    // Replays the lifecycle events up to the owner's current state on the callback.
    @Override
    public final void run() {
        Bundle bundle = null;
        // Each check below is a threshold, so state 3 gives onCreate, onStart and onResume in that
        // order. onCreate receives the sub-bundle stored under bundleKey, or null when the host
        // has no saved state.
        if (LifecycleFragmentHost.getLifecycleState(this.owner) > 0) {
            LifecycleCallback callback = this.callback;
            if (LifecycleFragmentHost.getSavedState(this.owner) != null) {
                bundle = LifecycleFragmentHost.getSavedState(this.owner).getBundle(this.bundleKey);
            }
            callback.onCreate(bundle);
        }

        if (LifecycleFragmentHost.getLifecycleState(this.owner) >= 2) {
            this.callback.onStart();
        }
        if (LifecycleFragmentHost.getLifecycleState(this.owner) >= 3) {
            this.callback.onResume();
        }
        // States 4 and 5 also replay onStop and onDestroy, so a callback added after the host
        // stopped still gets the full sequence up to that state.
        if (LifecycleFragmentHost.getLifecycleState(this.owner) >= 4) {
            this.callback.onStop();
        }
        if (LifecycleFragmentHost.getLifecycleState(this.owner) >= 5) {
            this.callback.onDestroy();
        }

    }
}
