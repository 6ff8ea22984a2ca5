package unnamed;

public final class FeatureFlags implements Supplier {
    private static FeatureFlags INSTANCE = new FeatureFlags();
    private final Supplier<FeatureFlagsImpl> flagsSupplier = com.google.common.base.c.b(new FeatureFlagsFactory());

    /**
     * Every flag is read through the one INSTANCE, whose supplier builds the FeatureFlagsImpl from
     * FeatureFlagsFactory. The cast is needed because get returns Object.
     */
    public static boolean isFirstFlagEnabled() {
        return ((FeatureFlagsImpl) INSTANCE.get()).isFirstFlagEnabled();
    }

    public static boolean isSecondFlagEnabled() {
        return ((FeatureFlagsImpl) INSTANCE.get()).isSecondFlagEnabled();
    }

    public static boolean isThirdFlagEnabled() {
        return ((FeatureFlagsImpl) INSTANCE.get()).isThirdFlagEnabled();
    }

    public static boolean isFourthFlagEnabled() {
        return ((FeatureFlagsImpl) INSTANCE.get()).isFourthFlagEnabled();
    }

    public static boolean isFlagA() {
        return ((FeatureFlagsImpl) INSTANCE.get()).isFlagA();
    }

    public static boolean isFlagB() {
        return ((FeatureFlagsImpl) INSTANCE.get()).isFlagB();
    }

    @Override
    public final Object get() {
        return this.flagsSupplier.get();
    }
}
