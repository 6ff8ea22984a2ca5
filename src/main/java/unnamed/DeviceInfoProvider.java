package unnamed;

/**
 * Each getter reads one value through a single-instance provider, passing an empty string
 * alongside it to m90.a.
 */
public final class DeviceInfoProvider implements DeviceInfoSource {

    @Override
    public String getRelease() {
        return m90.a(ReleaseProvider.INSTANCE, "");
    }

    @Override
    public String getModel() {
        return m90.a(ModelProvider.INSTANCE, "");
    }

    @Override
    public String getSdkVersion() {
        return m90.a(SdkVersionProvider.INSTANCE, "");
    }

    @Override
    public String getFingerprint() {
        return m90.a(FingerprintProvider.INSTANCE, "");
    }

    @Override
    public String getKernelVersion() {
        return m90.a(KernelVersionProvider.INSTANCE, "");
    }

    @Override
    public String getManufacturer() {
        return m90.a(ManufacturerProvider.INSTANCE, "");
    }
}
