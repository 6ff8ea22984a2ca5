package unnamed;

/**
 * Interface for JSON value readers
 */
public interface JsonValueReader {

    /**
     * Reads a value from the given Jackson context
     * @param context Jackson context
     * @return Parsed value
     */
    Object readValue(com.fasterxml.jackson.databind.c context);
}
