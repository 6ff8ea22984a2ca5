package unnamed;

/**
 * Stand-in for the configuration of the runtime-protection SDK that MyApp1 starts (the SDK is not
 * served): what SecurityGuard checks the running app against. The certificate hashes and the
 * watcher e-mail are taken and not used: no release signing key exists for this build, and the
 * stand-in sends no reports.
 */
public final class SecurityConfig {
    final String packageName;
    final String[] supportedStores;
    final boolean production;

    public SecurityConfig(String packageName, String[] certificateHashes, String watcherEmail, String[] supportedStores,
                          boolean production) {
        this.packageName = packageName;
        this.supportedStores = supportedStores;
        this.production = production;
    }
}
