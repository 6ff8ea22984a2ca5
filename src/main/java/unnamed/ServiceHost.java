package unnamed;

import com.google.android.gms.common.ConnectionResult;

/** A client that reports its connection results to one listener. */
final class ServiceHost {
    private final Listener listener;

    ServiceHost(Listener listener) {
        this.listener = listener;
    }

    static Listener getListener(ServiceHost host) {
        return host.listener;
    }

    interface Listener {
        void deliver(ConnectionResult result);
    }
}
