/*
 * Gives static access to six boolean flags. Each static method takes the object held by INSTANCE
 * through get and asks it for one flag. get returns the same object on every call, because
 * Suppliers.ofInstance always returns what it was given.
 */
package unnamed;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class FeatureFlags4 implements Supplier {
    private static FeatureFlags4 INSTANCE = new FeatureFlags4();
    /**
     * Created when the class is initialised; ofInstance builds nothing lazily, so the object
     * exists before the first flag is read.
     */
    private final Supplier<FeatureFlagsImpl> flagsSupplier = Suppliers.ofInstance(new FeatureFlagsFactory());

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
