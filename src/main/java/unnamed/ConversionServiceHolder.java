package unnamed;

/**
 * Holds the shared default {@link TaskDecorator} instance.
 */
public final class ConversionServiceHolder {

    /**
     * the shared default instance
     */
    private static TaskDecorator conversionService;

    static {

        // Created once at class load and returned to every caller.
        conversionService = new IdentityTaskDecorator();

    }

    /**
     * Package-private, so only this package reaches the shared instance.
     */
    static TaskDecorator getConversionService() {
        return conversionService;
    }

}
