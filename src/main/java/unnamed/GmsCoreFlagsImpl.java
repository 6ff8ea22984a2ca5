/*
 * Answers feature-state queries from two boolean measurement flags, created once in the static
 * initializer through withOverrides and withCaching. isEnabledByDefault reads the feature-tracking
 * flag, which defaults to true, isOverridden reads the client-telemetry flag, which defaults to
 * false, and isSupported always returns true.
 */
package unnamed;

public final class GmsCoreFlagsImpl implements FeatureFlagState {
    private static final Flag<Boolean> featureTrackingFlag;
    private static final Flag<Boolean> clientTelemetryFlag;

    static {
        FlagBuilder builder = new FlagBuilder(FlagFactory.forPackage("com.google.android.gms.measurement")).withOverrides().withCaching();
        featureTrackingFlag = builder.createBooleanFlag("measurement.gmscore_feature_tracking", true);
        clientTelemetryFlag = builder.createBooleanFlag("measurement.gmscore_client_telemetry", false);
    }

    @Override
    public final boolean isSupported() {
        return true;
    }

    @Override
    public final boolean isEnabledByDefault() {
        return featureTrackingFlag.get().booleanValue();
    }

    @Override
    public final boolean isOverridden() {
        return clientTelemetryFlag.get().booleanValue();
    }
}
