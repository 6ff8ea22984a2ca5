package unnamed;

/**
 * Stand-in for the settings class of the runtime-protection SDK that MyApp1 starts (the SDK is not
 * served). The values MyApp1 hands to SecurityConfig for this build.
 */
public final class SecurityConstants {
    /** The application id the app must run under. */
    public static final String packageName = "com.altetix.cscb.cscb";
    /** Base64 SHA-256 of the certificates the release is signed with: none exists for this build. */
    public static final String[] certificateHash = {};
    public static final String contactEmail = "security@bank.example";
    /** Installers the app may come from besides Google Play. */
    public static final String[] allowedStores = {};
    /** Release build: the debugger and installer checks run too. */
    public static final boolean productionMode = true;

    private SecurityConstants() {
    }
}
