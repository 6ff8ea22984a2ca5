package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the device user's reply (userConfigurationDTO and userServicesSet) that the splash screens
 * receive: whole, for LoginActivity2 (AppPreferences.getUserConfiguration) and MTPA
 * (getUserServiceFirst); the customer's name and mobile number encrypted as CU keeps them, for
 * the login and home screens and the OTP texts of MTPA and ResetMpinByDC, and the Aadhaar number
 * so encrypted for ResetPinByAadhar; whether fingerprint login is on, for LoginActivity2 and
 * FingerprintSetupActivity.
 */
public class ConfigSaver {
    public void save(String response, Context context) {
        AppPreferences.setUserServiceFirst(context, response);
        try {
            JSONObject user = new JSONObject(response).getJSONObject("userConfigurationDTO");
            String key = CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.hashSeed(UiHelper.getSeed(context)));
            AppPreferences.setFirstlastname(context, CryptoHelper.encrypt(user.getString("firstName") + " " + user.getString("lastName"), key));
            AppPreferences.setMobileno(context, CryptoHelper.encrypt(user.optString("mobileNumber"), key));
            AppPreferences.setEncryptedAadharNumber(context, user.has("aadharNumber") ? CryptoHelper.encrypt(user.getString("aadharNumber"), key) : null);
            AppPreferences.setFingerPrintEnabled(context, user.optString("fingerPrintEnabled"));
        } catch (JSONException ignored) {
            // a reply without the user's configuration names nobody
        }
    }
}
