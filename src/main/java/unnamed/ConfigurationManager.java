package unnamed;

/** The SDK's settings as the app configured them. */
public interface ConfigurationManager {
    AppOptions getOptions();

    Credentials getCredentials();

    interface Credentials {
        String getApiKey();
    }
}
