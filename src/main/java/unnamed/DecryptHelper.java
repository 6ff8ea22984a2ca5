package unnamed;

/** FormEncoder under the name the mobile-banking portal client uses. */
public class DecryptHelper {

    public static String buildData(String operation, String bankCode) {
        return FormEncoder.encode(operation, bankCode);
    }
}
