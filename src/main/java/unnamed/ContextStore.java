/*
 * Wraps the private "sdk_store" SharedPreferences; instances come only from FACTORY, because the
 * constructor is private.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's store in the app's private preferences. */
public final class ContextStore implements Store {
    /**
     * Each get call builds a new instance for the given context.
     */
    public static final Factory FACTORY = ContextStore::new;

    public final SharedPreferences preferences;

    private ContextStore(Context context) {
        this.preferences = context.getSharedPreferences("sdk_store", Context.MODE_PRIVATE);
    }

    public interface Factory {
        ContextStore get(Context context);
    }
}
