package unnamed;

public final class FeatureFlags implements Provider2 {

    private static FeatureFlags INSTANCE = new FeatureFlags();

    /**
     * Built once per instance and read on every flag check.
     */
    private final Provider2<FeatureFlagValues> supplier = com.google.common.base.c.b(new FeatureFlagValuesImpl());

    /**
     * Each check goes through the one shared instance and casts the supplied object to
     * FeatureFlagValues.
     */
    public static boolean isOptionOne() {
        return ((FeatureFlagValues) INSTANCE.get()).optionOne();
    }

    public static boolean isOptionTwo() {
        return ((FeatureFlagValues) INSTANCE.get()).optionTwo();
    }

    public static boolean isOptionThree() {
        return ((FeatureFlagValues) INSTANCE.get()).optionThree();
    }

    @Override
    public final Object get() {
        return supplier.get();
    }
}
