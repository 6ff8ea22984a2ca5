/*
 * Builds per-request headers for server calls from stored credentials and device data. The two
 * JSON variants decode the user name and password with the bank id and join them as user:password
 * for a Basic Authorization value. They also put those credentials, a date, the decoded secret
 * key, the route name and six device fields into a JSON object, which is encrypted with the same
 * secret key and sent in a header named data. Both write their results into shared static fields
 * first and only then copy them into the returned container. The form variant skips all of this
 * and carries only a form-encoded value.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.altetix.cedge.cedge.autologout1.MyApp1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.springframework.http.HttpHeaders;

public class AuthHeaderBuilder {

    /**
     * Kept between calls, but each JSON builder sets both fields, in its try or in its catch,
     * before reading them, so a previous call's values never reach a new result.
     */
    private static String authHeader;
    private static String requestBody;

    /**
     * If any step in the main try throws, the header and body are cleared. The returned
     * entries then hold null.
     */
    public static HttpHeaders buildAuthRequest(String urlName,Context activity) {

        // This instance serves decodeValue, encodeBasic and encryptPayload; decodeCredential and
        // decodeSecretKey are called statically.
        CryptoHelper cryptoHelper = new CryptoHelper();

        String userPwdString = null;
        // A failure here is swallowed and userPwdString stays null; it is still passed to
        // encodeBasic below.
        try {
            userPwdString = CryptoHelper.decodeCredential(MyApp1.getUsername(), MyApp1.getBankId()) + ":" + CryptoHelper.decodeCredential(MyApp1.getUserPassword(), MyApp1.getBankId());
        } catch (Exception e) {
        }

        JSONObject mainJsonObject = new JSONObject();
        try {
            mainJsonObject.put("user", CryptoHelper.decodeCredential(MyApp1.getUsername(), MyApp1.getBankId()));
            mainJsonObject.put("password", CryptoHelper.decodeCredential(MyApp1.getUserPassword(), MyApp1.getBankId()));
            mainJsonObject.put("date", DateUtil.formatDate("headers"));
            // The key is derived from the stored secret key and the formatted device key, and each
            // later decodeValue and encryptPayload call recomputes this same expression.
            mainJsonObject.put("secretKey", CryptoHelper.decodeSecretKey(AppPreferences.getSecretKey(activity), UiHelper.formatKey(UiHelper.getDeviceKey(activity))));
            mainJsonObject.put("urlName", urlName);
            String IMEI = cryptoHelper.decodeValue((AppPreferences.getImei(activity)), CryptoHelper.decodeSecretKey(AppPreferences.getSecretKey(activity), UiHelper.formatKey(UiHelper.getDeviceKey(activity))));
            String IP = cryptoHelper.decodeValue((AppPreferences.getIp(activity)), CryptoHelper.decodeSecretKey(AppPreferences.getSecretKey(activity), UiHelper.formatKey(UiHelper.getDeviceKey(activity))));
            String LAT = cryptoHelper.decodeValue((AppPreferences.getLatitude(activity)), CryptoHelper.decodeSecretKey(AppPreferences.getSecretKey(activity), UiHelper.formatKey(UiHelper.getDeviceKey(activity))));
            String LONG = cryptoHelper.decodeValue((AppPreferences.getLongitude(activity)), CryptoHelper.decodeSecretKey(AppPreferences.getSecretKey(activity), UiHelper.formatKey(UiHelper.getDeviceKey(activity))));
            String OTHERS = cryptoHelper.decodeValue((AppPreferences.getOthers(activity)), CryptoHelper.decodeSecretKey(AppPreferences.getSecretKey(activity), UiHelper.formatKey(UiHelper.getDeviceKey(activity))));
            String CIF_NO = cryptoHelper.decodeValue((AppPreferences.getCifNo(activity)), CryptoHelper.decodeSecretKey(AppPreferences.getSecretKey(activity), UiHelper.formatKey(UiHelper.getDeviceKey(activity))));

            // TextUtils.isEmpty is true for both null and the empty string, so any field that
            // decodes to nothing is sent as a fixed placeholder; for example, an empty latitude is
            // sent as "LAT".
            mainJsonObject.put("imei", TextUtils.isEmpty(IMEI) ? "IMEI" : IMEI);
            mainJsonObject.put("ip", TextUtils.isEmpty(IP) ? "IP" : IP);
            mainJsonObject.put("latitude", TextUtils.isEmpty(LAT) ? "LAT" : LAT);
            mainJsonObject.put("longitude", TextUtils.isEmpty(LONG) ? "LONG" : LONG);
            mainJsonObject.put("others", TextUtils.isEmpty(OTHERS) ? "OTHERS" : OTHERS);
            mainJsonObject.put("cif_no", TextUtils.isEmpty(CIF_NO) ? "CIF" : CIF_NO);
            // String.valueOf calls JSONObject.toString, giving the compact JSON text that is
            // encrypted below.
            String jsonString_retrieve = String.valueOf(mainJsonObject);
            authHeader = "Basic "+cryptoHelper.encodeBasic(userPwdString);
            requestBody= cryptoHelper.encryptPayload(jsonString_retrieve, CryptoHelper.decodeSecretKey(AppPreferences.getSecretKey(activity), UiHelper.formatKey(UiHelper.getDeviceKey(activity))));
        } catch (Exception e) {
            String error = e.getMessage();
            authHeader = null;
            requestBody = null;
        }

        HttpHeaders header = new HttpHeaders();
        header.set("Authorization", authHeader);
        header.set("Content-Type", "application/json");
        // The encrypted JSON travels in a request header named data, not in the request body.
        header.set("data", requestBody);
        return header;
    }


    /**
     * Same steps as buildAuthRequest, except that the six device fields sit in their own try. If
     * any of their decodes throws, none of the six keys is added, yet the Authorization value and
     * the encrypted payload are still built from the rest of the JSON.
     */
    public static Map<String, String> buildAuthHeaders(String urlName, Context activity) {

        CryptoHelper cryptoHelper = new CryptoHelper();

        String userPwdString = null;
        try {
            userPwdString = CryptoHelper.decodeCredential(MyApp1.getUsername(), MyApp1.getBankId()) + ":" + CryptoHelper.decodeCredential(MyApp1.getUserPassword(), MyApp1.getBankId());
        } catch (Exception e) {
        }

        JSONObject mainJsonObject = new JSONObject();
        try {
            mainJsonObject.put("user", CryptoHelper.decodeCredential(MyApp1.getUsername(), MyApp1.getBankId()));
            mainJsonObject.put("password", CryptoHelper.decodeCredential(MyApp1.getUserPassword(), MyApp1.getBankId()));
            mainJsonObject.put("date", DateUtil.formatDate("headers"));
            mainJsonObject.put("secretKey", CryptoHelper.decodeSecretKey(AppPreferences.getSecretKey(activity), UiHelper.formatKey(UiHelper.getDeviceKey(activity))));
            mainJsonObject.put("urlName", urlName);
            try {
                String IMEI = cryptoHelper.decodeValue((AppPreferences.getImei(activity)), CryptoHelper.decodeSecretKey(AppPreferences.getSecretKey(activity), UiHelper.formatKey(UiHelper.getDeviceKey(activity))));
                String IP = cryptoHelper.decodeValue((AppPreferences.getIp(activity)), CryptoHelper.decodeSecretKey(AppPreferences.getSecretKey(activity), UiHelper.formatKey(UiHelper.getDeviceKey(activity))));
                String LAT = cryptoHelper.decodeValue((AppPreferences.getLatitude(activity)), CryptoHelper.decodeSecretKey(AppPreferences.getSecretKey(activity), UiHelper.formatKey(UiHelper.getDeviceKey(activity))));
                String LONG = cryptoHelper.decodeValue((AppPreferences.getLongitude(activity)), CryptoHelper.decodeSecretKey(AppPreferences.getSecretKey(activity), UiHelper.formatKey(UiHelper.getDeviceKey(activity))));
                String OTHERS = cryptoHelper.decodeValue((AppPreferences.getOthers(activity)), CryptoHelper.decodeSecretKey(AppPreferences.getSecretKey(activity), UiHelper.formatKey(UiHelper.getDeviceKey(activity))));
                String CIF_NO = cryptoHelper.decodeValue((AppPreferences.getCifNo(activity)), CryptoHelper.decodeSecretKey(AppPreferences.getSecretKey(activity), UiHelper.formatKey(UiHelper.getDeviceKey(activity))));

                mainJsonObject.put("imei", TextUtils.isEmpty(IMEI) ? "IMEI" : IMEI);
                mainJsonObject.put("ip", TextUtils.isEmpty(IP) ? "IP" : IP);
                mainJsonObject.put("latitude", TextUtils.isEmpty(LAT) ? "LAT" : LAT);
                mainJsonObject.put("longitude", TextUtils.isEmpty(LONG) ? "LONG" : LONG);
                mainJsonObject.put("others", TextUtils.isEmpty(OTHERS) ? "OTHERS" : OTHERS);
                mainJsonObject.put("cif_no", TextUtils.isEmpty(CIF_NO) ? "CIF" : CIF_NO);
            } catch (Exception e) {

            }
            String jsonString_retrieve = String.valueOf(mainJsonObject);
            authHeader = "Basic " + cryptoHelper.encodeBasic(userPwdString);
            requestBody = cryptoHelper.encryptPayload(jsonString_retrieve, CryptoHelper.decodeSecretKey(AppPreferences.getSecretKey(activity), UiHelper.formatKey(UiHelper.getDeviceKey(activity))));
        } catch (Exception e) {
            String error = e.getMessage();
            authHeader = null;
            requestBody = null;
        }
        // HashMap accepts null values, so after a failure both Authorization and data are present,
        // mapped to null.
        Map<String, String> headersArray = new HashMap<>();
        headersArray.put("Authorization", authHeader);
        headersArray.put("Content-Type", "application/json");
        headersArray.put("data", requestBody);
        return headersArray;
    }


    /**
     * Sets no Authorization header; the data header comes entirely from FormEncoder.encode applied
     * to the route name and the digipass password.
     */
    public static HttpHeaders buildFormRequest(String urlName,Context activity, String digipassPassword) {

        HttpHeaders request = new HttpHeaders();
        request.set("Content-Type", "application/x-www-form-urlencoded");
        request.set("data", FormEncoder.encode(urlName, digipassPassword));
        return request;
    }
}
