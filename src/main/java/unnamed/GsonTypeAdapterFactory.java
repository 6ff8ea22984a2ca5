package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

/**
 * A factory for {@link ValueAdapter}s for a specified {@link TypeReference}.
 *
 */
public interface GsonTypeAdapterFactory {
    /**
     * Get an implementation of {@link ValueAdapter} for the given <code>type</code>.
     *
     * @param gson  the mapper requesting the adapter
     * @param type  type for which the adapter is being requested
     * @return      An implementation for the required {@link ValueAdapter}
     */
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type);
}
