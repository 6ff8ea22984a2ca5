/*
 * Supplies six device strings, namely release, model, SDK level, build fingerprint, kernel version
 * and manufacturer, each delegated to its provider singleton through FallbackReader.readOr.
 */
package unnamed;

/**
 * Each getter reads one value through a single-instance provider, passing an empty string
 * alongside it to FallbackReader.readOr.
 */
public final class DeviceInfoProvider implements DeviceInfoSource {

    @Override
    public String getRelease() {
        return FallbackReader.readOr(ReleaseProvider.INSTANCE, "");
    }

    @Override
    public String getModel() {
        return FallbackReader.readOr(ModelProvider.INSTANCE, "");
    }

    @Override
    public String getSdkVersion() {
        // SdkVersionProvider turns the API level into a decimal string, for example "33".
        return FallbackReader.readOr(SdkVersionProvider.INSTANCE, "");
    }

    @Override
    public String getFingerprint() {
        return FallbackReader.readOr(FingerprintProvider.INSTANCE, "");
    }

    /**
     * KernelVersionProvider itself already maps a missing os.version property to an empty string.
     */
    @Override
    public String getKernelVersion() {
        return FallbackReader.readOr(KernelVersionProvider.INSTANCE, "");
    }

    @Override
    public String getManufacturer() {
        return FallbackReader.readOr(ManufacturerProvider.INSTANCE, "");
    }
}
