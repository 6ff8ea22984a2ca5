package unnamed;

/** The build's configuration (as Gradle's BuildConfig would hold it): the bank this build is for. */
public final class BankConfig {
    public static final String bankCode = "CSCB";

    private BankConfig() {
    }
}
