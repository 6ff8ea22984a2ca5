package unnamed;

public interface JacksonHandlerFactory {

    /**
     * Builds one JacksonHandler from the three given arguments for each call.
     */
    public JacksonHandler createHandler( final com.fasterxml.jackson.databind.d objectMapper,
                                       final com.fasterxml.jackson.databind.b type, 
                                       final HandlerContext tld );

}
