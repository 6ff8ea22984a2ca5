package unnamed;

/** The options PayloadBuilder writes into the SDK's payload. */
public interface SdkOptions {
    Settings getSettings();

    interface Settings {
        String getPrimaryValue();

        String[] getAdditionalValues();

        String getDescriptor();

        String getSecondaryValue();
    }
}
