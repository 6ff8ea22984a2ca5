package unnamed;

import androidx.collection.ArrayMap;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.AvailabilityException;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.Set;

public final class ResultCollector {
    private ArrayMap labels;
    private ArrayMap entries;
    private int pendingCount;
    private boolean hasFailure;
    private TaskCompletionSource callback;

    public final Set getEntries() { return this.entries.keySet(); }

    /**
     * Every call decrements pendingCount, even for an entry already seen. The callback fires only
     * when the count hits exactly 0: onFailure with all statuses if any failed, otherwise
     * onComplete with the task names.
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
