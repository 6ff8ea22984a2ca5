/*
 * Exposes three boolean flags through static getters that all read one FeatureFlagValuesImpl.
 * Suppliers.ofInstance always hands back that same object, so every call sees the same values.
 * Callers cast the raw Supplier result back to FeatureFlagValues.
 */
package unnamed;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class FeatureFlags implements Supplier {

    private static FeatureFlags INSTANCE = new FeatureFlags();

    private final Supplier<FeatureFlagValues> supplier = Suppliers.ofInstance(new FeatureFlagValuesImpl());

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
