package unnamed;

import android.content.Context;

/** Outcome of a fingerprint check: "SUCCESS" or "FAIL". */
public interface FingerprintResultListener {
    void onResult(String status, Context context);
}
