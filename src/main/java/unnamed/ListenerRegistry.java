package unnamed;

import com.google.android.play.core.install.InstallStateUpdatedListener;
import java.util.LinkedHashSet;
import java.util.Set;

/** The listeners told of each change of an update's install state. */
final class ListenerRegistry {
    final Set<InstallStateUpdatedListener> listeners = new LinkedHashSet<>();

    synchronized void register(InstallStateUpdatedListener listener) {
        listeners.add(listener);
    }
}
