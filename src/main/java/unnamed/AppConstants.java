package unnamed;

/** The bank server's address of the beneficiary name look-up (getBeneLookup) that the transfer screens send. */
public final class AppConstants {
    static final String BENE_LOOKUP_URL = "https://bank.example/api/getBeneLookup";
    static final String baseUrl = BENE_LOOKUP_URL;

    private AppConstants() {
    }
}
