package unnamed;

/** The device properties the SDK reports, each as text. */
interface DeviceInfoSource {
    String getRelease();

    String getModel();

    String getSdkVersion();

    String getFingerprint();

    String getKernelVersion();

    String getManufacturer();
}
