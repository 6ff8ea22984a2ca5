package unnamed;

/**
 * Kinds of token a JSON stream yields; END_DOCUMENT marks exhausted input rather than any JSON
 * value.
 */
public enum JsonToken {
    /**
     * The start of a JSON array.
     */
    BEGIN_ARRAY,

    /**
     * The end of a JSON array.
     */
    END_ARRAY,

    /**
     * The start of a JSON object.
     */
    BEGIN_OBJECT,

    /**
     * The end of a JSON object.
     */
    END_OBJECT,

    /**
     * A JSON property name.
     */
    NAME,

    /**
     * A JSON string.
     */
    STRING,

    /**
     * A JSON number.
     */
    NUMBER,

    /**
     * A JSON {@code true} or {@code false}.
     */
    BOOLEAN,

    /**
     * A JSON {@code null}.
     */
    NULL,

    /**
     * The end of the JSON stream.
     */
    END_DOCUMENT
}
