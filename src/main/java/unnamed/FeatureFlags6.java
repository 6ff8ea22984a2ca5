package unnamed;

public final class FeatureFlags6 implements Supplier {
    private static FeatureFlags6 INSTANCE = new FeatureFlags6();

    /**
     * The wrapped supplier is created once, together with the instance.
     */
    private final Supplier<FeatureConfig> featureConfigSupplier = com.google.common.base.c.b(new FeatureConfig11());

    public static boolean isEnabled() {
        // Reads the flag through the shared instance on every call.
        return ((FeatureConfig) INSTANCE.get()).isEnabled();
    }

    @Override
    public final Object get() {
        return (FeatureConfig) this.featureConfigSupplier.get();
    }
}
