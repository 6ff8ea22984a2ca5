/*
 * Lets implementers write onEvent instead of onResult; each result received is forwarded
 * unchanged.
 */
package unnamed;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

public interface EventCallback<R extends Result> extends ResultCallback<R> {

    void onEvent(R payload);

    @Override
    default void onResult(R result) {
        onEvent(result);
    }
}
