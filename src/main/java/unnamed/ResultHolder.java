/*
 * Holds a task API call, an int request code and a GoogleApi instance in public final fields, each
 * set once by the constructor.
 */
package unnamed;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;

public final class ResultHolder {

    public final TaskApiCall apiClient;
    public final int requestCode;
    public final GoogleApi callback;

    public ResultHolder(TaskApiCall apiClient, int requestCode, GoogleApi callback) {
        this.apiClient = apiClient;
        this.requestCode = requestCode;
        this.callback = callback;
    }
}
