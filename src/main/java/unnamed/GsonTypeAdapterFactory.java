package unnamed;

import com.google.gson.Gson;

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
    public <T> ValueAdapter<T> create(Gson gson, TypeReference<T> type);
}
