package unnamed;

import com.google.android.gms.common.api.internal.k1;

/**
 * Immutable holder pairing an API client with a request code and its completion callback.
 */
public final class ResultHolder {

    public final k1 apiClient;
    public final int requestCode;
    public final CompletionCallback callback;

    public ResultHolder(k1 apiClient, int requestCode, CompletionCallback callback) {
        this.apiClient = apiClient;
        this.requestCode = requestCode;
        this.callback = callback;
    }
}
