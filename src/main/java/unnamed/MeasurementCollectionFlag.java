/*
 * Reads one boolean flag, defined once when the class loads as public and required with a default
 * of true, and reports its current value through isEnabled.
 */
package unnamed;

public final class MeasurementCollectionFlag implements FlagSource
{
    private static final Flag<Boolean> logEventAndBundleV2;
    
    static {
        logEventAndBundleV2 = new FlagBuilder(FlagFactory.forPackage("com.google.android.gms.measurement")).setPublic().setRequired().defineBoolean("measurement.collection.log_event_and_bundle_v2", true);
    }
    
    @Override
    public final boolean isEnabled() {
        return MeasurementCollectionFlag.logEventAndBundleV2.get();
    }
}
