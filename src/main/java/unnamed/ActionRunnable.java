/*
 * Runnable that, when run, passes a ConnectionResult built with status code 4 to the listener
 * obtained from its owner ServiceHost.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;

final class ActionRunnable implements Runnable {
    final ServiceHost owner;

    ActionRunnable(ServiceHost owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ServiceHost.getListener(this.owner).deliver(new ConnectionResult(4));
    }
}
