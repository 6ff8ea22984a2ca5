/*
 * Gathers one ConnectionResult for each API key and completes a task once all of them have
 * reported. The constructor seeds each key with a null status and sets the pending count. Each
 * addResult call stores the status and a task name, then decrements the count. At zero, the task
 * fails with an AvailabilityException over all statuses if any status was unsuccessful; otherwise
 * it succeeds with the map of task names.
 */
package unnamed;

import androidx.collection.ArrayMap;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.AvailabilityException;
import com.google.android.gms.common.api.HasApiKey;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.Set;

public final class ResultCollector {
    private ArrayMap labels = new ArrayMap();
    private ArrayMap entries = new ArrayMap();
    private int pendingCount;
    private boolean hasFailure;
    private TaskCompletionSource callback = new TaskCompletionSource();

    public final Set getEntries() { return this.entries.keySet(); }

    /** One pending entry for each API's key, with no status yet. */
    public ResultCollector(Iterable<? extends HasApiKey<?>> apis) {
        for (HasApiKey<?> api : apis) {
            this.entries.put(api.getApiKey(), null);
        }
        // Counting the keys after insertion means duplicate keys in apis count only once.
        this.pendingCount = this.entries.keySet().size();
    }

    /**
     * status must not be null, since isSuccess is called on it.
     */
    public final void addResult(ApiKey entry, ConnectionResult status, String taskName) {
        this.entries.put(entry, status);
        this.labels.put(entry, taskName);
        --this.pendingCount;
        if (!status.isSuccess()) {
            this.hasFailure = true;
        }

        // report once every pending entry has delivered its result
        if (this.pendingCount == 0) {
            if (this.hasFailure) {
                ArrayMap results = this.entries;
                AvailabilityException report = new AvailabilityException(results);
                this.callback.setException(report);
            } else {
                this.callback.setResult(this.labels);
            }
        }

    }

}
