package unnamed;

import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

/**
 * {@link BundleReceiverStub} implementation that stores the provided result
 * in a {@link AtomicReference}, providing a method to extract the result synchronously.
 */
public final class BundleResultFuture extends BundleReceiverStub {

    private final AtomicReference<Bundle> pendingBundle = new AtomicReference<>();
    /**
     * Read and written only while holding the pendingBundle lock.
     */
    private boolean resultReady;

    /**
     * Waits up to the given time for the result; returns null if interrupted.
     */
    public final Bundle awaitBundle(long timeoutInMillis) {
        synchronized (pendingBundle) {
            // If the result has already arrived, this returns at once without waiting. Otherwise
            // it waits once; on timeout the result is still null. A timeout of 0 waits with no
            // limit, as Object.wait does.
            if (!resultReady) {
                try {
                    pendingBundle.wait(timeoutInMillis);
                } catch (InterruptedException e) {
                    return null;
                }
            }
            return pendingBundle.get();
        }
    }

    /**
     * Extraction utility method that obtains the result value from the provided bundle,
     * casting it to the associated type.
     */
    public static <T> T extractValue(Bundle bundle, Class<T> cls) {
        if (bundle == null) {
            return null;
        }

        // The result is stored under the key "r". A missing bundle or value gives null; a value of
        // the wrong type is logged and the ClassCastException is rethrown.
        Object rawObj = bundle.get("r");

        if (rawObj == null) {
            return null;
        }

        try {
            return cls.cast(rawObj);
        } catch (ClassCastException e) {
            Log.w("AM", String.format("Unexpected object type. Expected, Received: %s, %s",
                    cls.getCanonicalName(), rawObj.getClass().getCanonicalName()), e);

            throw e;
        }
    }

    /**
     * Get the string result.
     */
    public final String getStringResult(long timeoutInMillis) {
        final Bundle bundle = awaitBundle(timeoutInMillis);
        return extractValue(bundle, String.class);
    }

    /**
     * Get the long result.
     */
    public final Long getLongResult(long timeoutInMillis) {
        final Bundle bundle = awaitBundle(timeoutInMillis);
        return extractValue(bundle, Long.class);
    }

    @Override
    public final void onResultReceived(Bundle result) {
        synchronized (pendingBundle) {
            try {
                pendingBundle.set(result);
                resultReady = true;
            } finally {
                // notify runs in finally under the same lock, so a waiting caller wakes even if
                // setting the result throws.
                pendingBundle.notify();
            }
        }
    }
}
