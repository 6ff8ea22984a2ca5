package unnamed;

/**
 * Holds the shared default {@link ConversionProvider} instance.
 */
public final class ConversionServiceHolder {

    /**
     * the shared default instance
     */
    private static ConversionProvider conversionService;

    static {

        // Created once at class load and returned to every caller.
        conversionService = new DefaultConversionProvider();

    }

    /**
     * Package-private, so only this package reaches the shared instance.
     */
    static ConversionProvider getConversionService() {
        return conversionService;
    }

}
