package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** Opens a flag store's preferences through the given provider. */
final class PrefsFactory {
    private PrefsFactory() {
    }

    static SharedPreferences open(Context context, String name, int mode, DefaultPrefsProvider provider) {
        return provider.open(context, name, mode);
    }
}
