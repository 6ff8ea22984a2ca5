package unnamed;

/**
 * ObjectMapper subclass whose only addition is exposing its factory through getFactory().
 */
public class JacksonObjectMapper extends com.fasterxml.jackson.databind.ObjectMapper {
    private static final long serialVersionUID = 1L;

    /**
     * Uses a new default JsonFactory for this mapper.
     */
    public JacksonObjectMapper() {
        this(new com.fasterxml.jackson.core.JsonFactory());
    }

    public JacksonObjectMapper(com.fasterxml.jackson.core.JsonFactory jsonFactory) {
        super(jsonFactory);
    }

    // Returns the factory this mapper was built with.
    @Override
    public com.fasterxml.jackson.core.JsonFactory getFactory() {
        return _jsonFactory;
    }
}
