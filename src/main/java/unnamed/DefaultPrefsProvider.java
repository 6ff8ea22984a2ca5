package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** Opens preferences the usual way, from the context. */
final class DefaultPrefsProvider {
    static final DefaultPrefsProvider INSTANCE = new DefaultPrefsProvider();

    private DefaultPrefsProvider() {
    }

    SharedPreferences open(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }
}
