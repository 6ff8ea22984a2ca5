/*
 * Caches the whole contents of a named SharedPreferences file and serves single values from that
 * snapshot. getInstance keeps one cache per name in a static map and opens the file on first use,
 * from device-protected storage for names prefixed "direct_boot:". A change listener registered in
 * the constructor drops the snapshot and runs the onChange runnable and the ChangeCallbacks, so
 * the next getValue reloads everything with getAll. unregisterAll detaches every listener and
 * empties the map.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import androidx.collection.ArrayMap;

public final class PrefsValueCache implements ValueSource {
    /**
     * Accessed only under the class lock, in getInstance's synchronized block and in the static
     * synchronized unregisterAll, because ArrayMap is not thread-safe.
     */
    private static final Map<String, PrefsValueCache> instances = new ArrayMap<>();

    private final SharedPreferences preferences;
    private final Runnable onChange;
    /**
     * Kept in a field so the same listener object can be unregistered later. SharedPreferences
     * holds registered listeners only weakly, so this field also keeps the listener alive.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener changeListener =
            (prefs, changedKey) -> {
                synchronized (this.lock) {
                    // Clearing under the same lock that getValue loads under means an in-progress
                    // load finishes first and is then dropped, so the next read reloads.
                    this.cachedValues = null;
                    PrefsValueCache.this.onChange.run();
                }
                // Inside the lambda, this is the enclosing cache, so the callback list is walked
                // under the instance monitor, which is separate from lock.
                synchronized (this) {
                    for (ChangeCallback changeCallback : this.changeCallbacks) {
                        changeCallback.onChanged();
                    }
                }
            };
    private final Object lock = new Object();
    private final List<ChangeCallback> changeCallbacks = new ArrayList<>();
    /**
     * volatile lets the unlocked first read in getValue see a fully published map.
     */
    private volatile Map<String, ?> cachedValues;

    private PrefsValueCache(SharedPreferences preferences, Runnable onChange) {
        this.preferences = preferences;
        this.onChange = onChange;
        preferences.registerOnSharedPreferenceChangeListener(changeListener);
    }

    private static SharedPreferences openPreferences(Context context, String preferencesName) {
        SharedPreferences newPrefs;

        // allowThreadDiskReads returns the previous policy, and the finally block restores it even
        // if opening fails.
        StrictMode.ThreadPolicy threadPolicy = StrictMode.allowThreadDiskReads();
        // Opening the preferences may read from disk on this thread.
        try {
            // The prefix is stripped before opening. For example, "direct_boot:settings" opens
            // "settings" in device-protected storage when that is supported, and in normal storage
            // otherwise.
            if (preferencesName.startsWith("direct_boot:")) {
                Context storageContext =
                        DirectBootSupport.isSupported() ? context.createDeviceProtectedStorageContext() : context;
                newPrefs = PrefsFactory.open(
                        storageContext,
                        preferencesName.substring("direct_boot:".length()),
                        Context.MODE_PRIVATE,
                        DefaultPrefsProvider.INSTANCE);
            } else {
                newPrefs = PrefsFactory.open(
                        context, preferencesName, Context.MODE_PRIVATE, DefaultPrefsProvider.INSTANCE);
            }
        } finally {
            StrictMode.setThreadPolicy(threadPolicy);
        }
        return newPrefs;
    }

    static PrefsValueCache getInstance(
            Context context, String name, Runnable onChange) {
        // Regular storage can't be read before the user has unlocked the device.
        if (DirectBootSupport.isSupported()
                && !name.startsWith("direct_boot:")
                && !DirectBootSupport.isUserUnlocked(context)) {
            // Callers must handle null here. Names with the "direct_boot:" prefix are still served
            // before unlock.
            return null;
        }
        synchronized (PrefsValueCache.class) {
            PrefsValueCache instance = instances.get(name);

            // The first caller's onChange is kept. A later call with the same name gets the
            // existing instance, and its own onChange is not used.
            if (instance == null) {
                instance = new PrefsValueCache(openPreferences(context, name), onChange);
                instances.put(name, instance);
            }
            return instance;
        }
    }

    /**
     * static synchronized locks the class object, the same lock getInstance uses, so the two never
     * race on the map.
     */
    static synchronized void unregisterAll() {
        for (PrefsValueCache prefsValueCache : instances.values()) {
            prefsValueCache.preferences.unregisterOnSharedPreferenceChangeListener(
                    prefsValueCache.changeListener);
        }
        instances.clear();
    }

    @Override
    public final Object getValue(String key) {
        // The fast path reads the volatile field once without locking. The second check under lock
        // ensures only one thread calls getAll when several miss together.
        Map<String, ?> values = cachedValues;
        if (values == null) {
            synchronized (lock) {
                values = cachedValues;
                if (values == null) {
                    StrictMode.ThreadPolicy threadPolicy = StrictMode.allowThreadDiskReads();
                    try {
                        values = cachedValues = preferences.getAll();
                    } finally {
                        StrictMode.setThreadPolicy(threadPolicy);
                    }
                }
            }
        }
        // The null branch is reached only if getAll itself returned null.
        if (values != null) {
            return values.get(key);
        } else {
            return null;
        }
    }
}
