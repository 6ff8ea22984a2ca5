package unnamed;

import com.altetix.cedge.cedge.autologout1.MyApp1;

import org.json.JSONObject;

import java.util.Map;

/**
 * The "data" field of the account-opening (DISA) and Positive Pay requests and replies: a map sent
 * as JSON, with CryptoHelper's cipher and the app's one key (android-id preference + hash of the
 * device value), read from the running application.
 */
public class CryptoUtil {

    private static String key() {
        return CryptoHelper.buildKey(AppPreferences.getAndroidid(MyApp1.getGlobalContext()), UiHelper.encodeValue(MyApp1.getKeyValue()));
    }

    public static String encrypt(Map<String, String> values) {
        return CryptoHelper.encrypt(new JSONObject(values).toString(), key());
    }

    public static String decrypt(String text) {
        return CryptoHelper.decrypt(text, key());
    }
}
