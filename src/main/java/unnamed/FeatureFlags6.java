/*
 * Exposes one fixed flag through a static singleton. The supplier always returns the same
 * MeasurementCollectionFlag instance, and isEnabled reads that flag's isEnabled.
 */
package unnamed;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class FeatureFlags6 implements Supplier {
    private static FeatureFlags6 INSTANCE = new FeatureFlags6();

    private final Supplier<FlagSource> featureConfigSupplier = Suppliers.ofInstance(new MeasurementCollectionFlag());

    public static boolean isEnabled() {
        return ((FlagSource) INSTANCE.get()).isEnabled();
    }

    @Override
    public final Object get() {
        return (FlagSource) this.featureConfigSupplier.get();
    }
}
