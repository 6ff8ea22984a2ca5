package unnamed;

/** AppPreferences under the name FixedDepositFragment uses. */
public class AppUtilsHolder extends AppPreferences {
}
