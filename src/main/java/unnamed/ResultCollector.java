package unnamed;

import com.google.android.gms.common.ConnectionResult;
import java.util.Set;

public final class ResultCollector {
    private t7 labels;
    private t7 entries;
    private int pendingCount;
    private boolean hasFailure;
    private TaskCallback callback;

    public final Set getEntries() { return this.entries.keySet(); }

    /**
     * Every call decrements pendingCount, even for an entry already seen. The callback fires only
     * when the count hits exactly 0: onFailure with all statuses if any failed, otherwise
     * onComplete with the task names.
     */
    public final void addResult(EntryKey entry, ConnectionResult status, String taskName) {
        this.entries.put(entry, status);
        this.labels.put(entry, taskName);
        --this.pendingCount;
        if (!status.isSuccess()) {
            this.hasFailure = true;
        }

        // report once every pending entry has delivered its result
        if (this.pendingCount == 0) {
            if (this.hasFailure) {
                t7 results = this.entries;
                FailureReport report = new FailureReport(results);
                this.callback.onFailure(report);
            } else {
                this.callback.onComplete(this.labels);
            }
        }

    }

}
