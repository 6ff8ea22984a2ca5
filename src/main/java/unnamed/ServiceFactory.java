package unnamed;

/**
 * Gives access to the shared service instance.
 */

public final class ServiceFactory {

    public static TaskDecorator create() {
        final TaskDecorator service;

            // Nothing is built here. The method returns whatever the holder provides.
            service = ConversionServiceHolder.getConversionService();

        return service;
    }
}
