/*
 * Keeps a thread-safe set of routes marked as failed. All three methods lock on the store itself,
 * so marking, clearing and checking never interleave. The LinkedHashSet ignores a repeated mark of
 * the same route.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;
import kotlin.jvm.internal.Intrinsics;

public final class FailedRouteStore {
    private final Set<Route> failedRoutes = new LinkedHashSet<>();

    public final synchronized void removeRoute(Route route) {
        // A null argument throws instead of being looked up or stored.
        Intrinsics.checkNotNullParameter(route, "route");
        this.failedRoutes.remove(route);
    }

    public final synchronized void markFailed(Route failedRoute) {
        Intrinsics.checkNotNullParameter(failedRoute, "failedRoute");
        this.failedRoutes.add(failedRoute);
    }

    public final synchronized boolean isFailed(Route route) {
        Intrinsics.checkNotNullParameter(route, "route");
        return this.failedRoutes.contains(route);
    }
}
