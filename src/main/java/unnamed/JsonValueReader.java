package unnamed;

import com.fasterxml.jackson.databind.DeserializationContext;

/**
 * Interface for JSON value readers
 */
public interface JsonValueReader {

    /**
     * Reads a value from the given Jackson context
     * @param context Jackson context
     * @return Parsed value
     */
    Object readValue(DeserializationContext context);
}
