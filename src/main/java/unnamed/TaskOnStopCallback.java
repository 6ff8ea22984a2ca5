/*
 * Keeps weak references to TaskListeners tied to one Activity's lifecycle fragment. When that
 * Activity stops, it calls onCanceled2 on each listener still alive and then forgets them all.
 * forActivity returns the callback already registered under the TaskOnStopCallback tag, or else
 * creates and registers one, locking on the fragment so two callers cannot create two.
 */
package unnamed;

import android.app.Activity;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import com.google.android.gms.common.api.internal.LifecycleFragment;

final class TaskOnStopCallback extends LifecycleCallback {
    private final List pendingCallbacks;

    private TaskOnStopCallback(LifecycleFragment fragment) {
        super(fragment);
        this.pendingCallbacks = new ArrayList();
        mLifecycleFragment.addCallback("TaskOnStopCallback", this);
    }

    public static TaskOnStopCallback forActivity(Activity activity) {
        LifecycleFragment fragment = LifecycleCallback.getFragment(activity);
        synchronized (fragment) {
            TaskOnStopCallback callback = fragment.getCallbackOrNull("TaskOnStopCallback", TaskOnStopCallback.class);
            return callback == null ? new TaskOnStopCallback(fragment) : callback;
        }
    }

    @Override
    public final void onStop() {
        synchronized (this.pendingCallbacks) {
            for (Object obj : this.pendingCallbacks) {
                TaskListener listener = (TaskListener) ((WeakReference) obj).get();
                if (listener != null) {
                    listener.onCanceled2();
                }
            }
            this.pendingCallbacks.clear();
        }
    }

    public final void addCallback(TaskListener listener) {
        synchronized (this.pendingCallbacks) {
            // Weak references let a listener be garbage collected before onStop, which skips any
            // that are gone.
            this.pendingCallbacks.add(new WeakReference(listener));
        }
    }
}
