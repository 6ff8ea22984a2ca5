/*
 * Puts, removals and a clear request wait in this editor's fields until commit. Commit edits the
 * map from InMemorySharedPreferences.getValues in a fixed order: clear, then removals, then puts.
 * It then reports each touched key to every listener from getListeners.
 */
package unnamed;

import android.content.SharedPreferences;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Collects changes to an InMemorySharedPreferences and applies them at once, telling its listeners. */
final class InMemoryEditor implements SharedPreferences.Editor {
    private final InMemorySharedPreferences preferences;
    private final Map<String, Object> changes = new HashMap<>();
    private final Set<String> removals = new HashSet<>();
    private boolean clear;

    InMemoryEditor(InMemorySharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * A later put of the same key replaces the earlier one here; a null value turns into a removal
     * at commit.
     */
    private SharedPreferences.Editor put(String key, Object value) {
        changes.put(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor putString(String key, String value) {
        return put(key, value);
    }

    @Override
    public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
        // Stores a copy, so later changes to the caller's set do not reach the stored value.
        return put(key, values == null ? null : new HashSet<>(values));
    }

    @Override
    public SharedPreferences.Editor putInt(String key, int value) {
        return put(key, value);
    }

    @Override
    public SharedPreferences.Editor putLong(String key, long value) {
        return put(key, value);
    }

    @Override
    public SharedPreferences.Editor putFloat(String key, float value) {
        return put(key, value);
    }

    @Override
    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        return put(key, value);
    }

    @Override
    public SharedPreferences.Editor remove(String key) {
        removals.add(key);
        return this;
    }

    @Override
    public SharedPreferences.Editor clear() {
        clear = true;
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean commit() {
        // Removals run before puts, so remove("a") followed by putString("a", "x") in one edit
        // leaves "a" as "x".
        Map<String, Object> values = InMemorySharedPreferences.getValues(preferences);
        Set<String> changed = new HashSet<>(removals);
        if (clear) {
            // Every key present before the clear is reported, even one that a put of this edit
            // restores.
            changed.addAll(values.keySet());
            values.clear();
        }
        for (String key : removals) {
            values.remove(key);
        }
        for (Map.Entry<String, Object> change : changes.entrySet()) {
            if (change.getValue() == null) {
                values.remove(change.getKey());
            } else {
                values.put(change.getKey(), change.getValue());
            }
            changed.add(change.getKey());
        }
        Set<SharedPreferences.OnSharedPreferenceChangeListener> listeners = InMemorySharedPreferences.getListeners(preferences);
        for (SharedPreferences.OnSharedPreferenceChangeListener listener : listeners) {
            // The keys are in a set, so each listener hears each key once per commit, in no fixed
            // order.
            for (String key : changed) {
                listener.onSharedPreferenceChanged(preferences, key);
            }
        }
        // Buffered changes stay in this editor after commit, so a second commit applies and
        // reports them again; the result is always true.
        return true;
    }

    @Override
    public void apply() {
        // Runs synchronously, exactly as commit does.
        commit();
    }
}
