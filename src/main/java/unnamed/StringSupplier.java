package unnamed;

/**
 * Returns the {@link String} representation of the implementing supplier.
 */
public interface StringSupplier {

    /**
     * Returns the text form of the implementing value. StringConfigValue returns its stored
     * string.
     */
    String toText();
}
