package unnamed;

import android.os.Bundle;

/**
 * The fragment that carries the lifecycle callbacks of an activity: how far its lifecycle has got
 * (1 created, 2 started, 3 resumed, 4 stopped, 5 destroyed) and the state saved for the callbacks.
 */
final class LifecycleFragmentHost {
    int lifecycleState;
    Bundle savedState;

    static int getLifecycleState(LifecycleFragmentHost host) {
        return host.lifecycleState;
    }

    static Bundle getSavedState(LifecycleFragmentHost host) {
        return host.savedState;
    }
}
