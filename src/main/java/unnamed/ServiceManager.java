/*
 * Keeps a service connection's shared state: a lock object, an atomic connection count, a debug
 * logger tagged at construction, the completion source waiting on it and the next task. Other
 * classes reach these fields only through the static accessors, which take the manager as
 * argument. The two setters take no lock themselves.
 */
package unnamed;

import android.util.Log;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds a store service's connection state for its tasks: the listener waiting on it, how many
 * tasks are connected, and the task to run next.
 */
final class ServiceManager {
    private final Object lock = new Object();
    private final AtomicInteger connectionCount = new AtomicInteger();
    private final Logger logger;
    private TaskCompletionSource listener;
    private ServiceTask pendingTask;

    ServiceManager(String tag) {
        this.logger = new Logger(tag);
    }

    static Object getLock(ServiceManager manager) {
        return manager.lock;
    }

    static void setListener(ServiceManager manager, TaskCompletionSource listener) {
        manager.listener = listener;
    }

    static AtomicInteger getConnectionCount(ServiceManager manager) {
        return manager.connectionCount;
    }

    static Logger getLogger(ServiceManager manager) {
        return manager.logger;
    }

    static void setPendingTask(ServiceManager manager, ServiceTask task) {
        manager.pendingTask = task;
    }

    /**
     * Wraps android.util.Log with the manager's tag, so every message goes out at debug level.
     */
    static final class Logger {
        private final String tag;

        Logger(String tag) {
            this.tag = tag;
        }

        void debug(String message) {
            Log.d(tag, message);
        }
    }
}
