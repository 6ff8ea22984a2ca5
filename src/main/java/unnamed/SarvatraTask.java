/*
 * Sends one encrypted request in the background and routes the reply to a listener. The
 * constructor picks the server configuration from the URL. doInBackground builds a JSON body
 * chosen by action from the BillerRequest, encrypts it with a key derived from the device's
 * Android ID and hashed device secret, and POSTs it with RestTemplate. onPostExecute decrypts the
 * reply with the same derivation and calls onSuccess or onError. The body, the encrypted body and
 * the reply pass between these steps through fields.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.altetix.cscb.cscb.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@SuppressLint("StaticFieldLeak")
public class SarvatraTask extends AsyncTask<String, Void, String> {
    private final ApiResponseListener callback;
    private final Context context;
    private final BillerRequest userInfo;
    private final CryptoHelper cipher;
    private final String url;
    private final String action;
    private String response;
    private String encodedParams;
    private String requestBody;


    public SarvatraTask(Context context, ApiResponseListener callback, String url, String action, BillerRequest userInfo) {
        this.callback = callback;
        this.context = context;
        this.url = url;
        this.userInfo = userInfo;
        this.action = action;
        cipher = new CryptoHelper();
        final AppUtils appUtils = new AppUtils();
        try {
            // A URL containing "cedgeuatapp" switches AppUtils to useUatServer, and every other
            // URL goes through initialize(context); any exception from this setup is swallowed, so
            // the task is still built.
            if (url.contains("cedgeuatapp")) {
                appUtils.useUatServer();
            } else {
                appUtils.initialize(context);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected String doInBackground(String... strings) {


        // Actions are matched ignoring case; an action that matches none of the branches leaves
        // requestBody null, and the replace call below then throws a NullPointerException.
        if (action.equalsIgnoreCase("fetchSarvatraBillerCategory")) {
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("imeiNumber", userInfo.getImei());
                jobj.put("cifNumber", userInfo.getCifNumber());
                requestBody = String.valueOf(jobj);
            } catch (JSONException ignore) {
            }
        } else if (action.equalsIgnoreCase("SarvatraStateData")) {
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("imeiNumber", userInfo.getImei());
                jobj.put("cifNumber", userInfo.getCifNumber());
                requestBody = String.valueOf(jobj);
            } catch (JSONException ignore) {
            }
        } else if (action.equalsIgnoreCase("fetchSarvatraBiller")) {
            // Biller lookup adds category and state to the device identifiers, with mdm_version
            // fixed to "0".
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("imeiNumber", userInfo.getImei());
                jobj.put("cifNumber", userInfo.getCifNumber());
                jobj.put("category", userInfo.getCategory());
                jobj.put("state", userInfo.getState());
                jobj.put("mdm_version", "0");
                requestBody = String.valueOf(jobj);
            } catch (JSONException ignore) {
            }

        } else if (action.equalsIgnoreCase("fetchSarvatraBBPSBill")) {
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("imeiNumber", userInfo.getImei());
                jobj.put("cifNumber", userInfo.getCifNumber());
                // In this branch and the next three, the body sent is
                // String.valueOf(getBillerData()), so null biller data goes out as the text
                // "null".
                requestBody = String.valueOf(userInfo.getBillerData());

            } catch (JSONException ignore) {
            }
        } else if (action.equalsIgnoreCase("validateSarvatraBBPSBill")) {
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("imeiNumber", userInfo.getImei());
                jobj.put("cifNumber", userInfo.getCifNumber());
                requestBody = String.valueOf(userInfo.getBillerData());
            } catch (JSONException ignore) {
            }
        } else if (action.equalsIgnoreCase("fetchAdhocPaySarvatra")) {
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("imeiNumber", userInfo.getImei());
                jobj.put("cifNumber", userInfo.getCifNumber());
                requestBody = String.valueOf(userInfo.getBillerData());
            } catch (JSONException ignore) {
            }
        } else if (action.equalsIgnoreCase("SarvatraBBPSPayBill")) {
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("imeiNumber", userInfo.getImei());
                jobj.put("cifNumber", userInfo.getCifNumber());
                requestBody = String.valueOf(userInfo.getBillerData());
            } catch (JSONException ignore) {
            }
        } else if (action.equalsIgnoreCase("SarvatraComplaintRegister")) {
            // Complaint registration uses the mobile number rather than the IMEI and CIF, with
            // paymentChannel fixed to "MOBB".
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("mobile", userInfo.getMobileNumber());
                jobj.put("type", userInfo.getComplaintType());
                jobj.put("reason", userInfo.getReason());
                jobj.put("transaction", userInfo.getTransactionRef());
                jobj.put("description", userInfo.getDescription());
                jobj.put("paymentChannel", "MOBB");
                requestBody = String.valueOf(jobj);
            } catch (JSONException ignore) {
            }
        } else if (action.equalsIgnoreCase("SarvatraTransactionStatus")) {
            // Transaction status sends its query fields as given, including the date range, and
            // here paymentChannel comes from userInfo.
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("type", userInfo.getTransactionType());
                jobj.put("paymentChannel", userInfo.getPaymentChannel());
                jobj.put("mobile", userInfo.getMobile());
                jobj.put("fromDate", userInfo.getFromDate());
                jobj.put("toDate", userInfo.getToDate());
                jobj.put("transaction", userInfo.getTransactionId());
                requestBody = String.valueOf(jobj);
                Log.i("RR", "str_jsonparams**" + requestBody);
            } catch (JSONException ignore) {
            }
        } else if (action.equalsIgnoreCase("SarvatraComplaintStatus")) {
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("type", userInfo.getComplaintType());
                jobj.put("complaint", userInfo.getComplaintId());
                jobj.put("mobile", userInfo.getMobileNumber());
                jobj.put("paymentChannel", userInfo.getPaymentChannel());
                requestBody = String.valueOf(jobj);
                Log.i("RR", "str_jsonparams**" + requestBody);
            } catch (JSONException ignore) {
            }
        }
        // Writes each JSON-escaped "\/" back as "/"; other escapes, such as a typed quote's, stay.
        requestBody = String.valueOf(requestBody.replace("\\/", "/"));
        Log.i("RES", "str_jsonparams**" + requestBody);

        try {
            // The key comes from buildKey over the Android ID and the SHA-256 hash of the device
            // secret, and onPostExecute rebuilds it the same way to decrypt the reply. If any step
            // throws, encodedParams keeps its previous value, which is null on a fresh task.
            final String mobileId = AppPreferences.getAndroidid(context);
            final String mobileIdHash = AppUtils.hashSha256(AppUtils.getDeviceSecret(context));
            encodedParams = cipher.encrypt(requestBody, CryptoHelper.buildKey(mobileId, mobileIdHash));
        } catch (Exception ignore) {
        }
        Log.i("RES", "str_encodedparams**" + encodedParams);
        Log.i("RES", "PARAMS**" + requestBody);
        Log.i("RES", "URL**" + url);
        RestTemplate httpClient = new RestTemplate();
        try {
            // The String converter is appended so the encrypted text is posted as the raw body and
            // the reply body is read back as a String.
            httpClient.getMessageConverters().add(new StringHttpMessageConverter());
            // Headers are built per action, so the action string shapes both the body and the
            // headers sent.
            final HttpHeaders requestInfo = AuthHeaderBuilder.buildAuthRequest(action, context);
            final HttpEntity<String> request = new HttpEntity<>(encodedParams, requestInfo);
            final ResponseEntity<String> res = httpClient.postForEntity(url, request, String.class);
            response = res.getBody();

        } catch (Exception e) {
            // Any failure in the request leaves response as it was, null on a fresh task, and
            // onPostExecute reports that as a network error.
            e.getMessage();
        }


        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        Log.i("RES", "else--jsonresponse***" + response);

        // A missing or empty reply becomes the generic network message; when there is no callback,
        // no branch reports anything.
        if (response == null || response.isEmpty()) {
            if (callback == null) return;
            callback.onError(context.getString(R.string.somethingwrongnet));
        } else if (!response.startsWith("ERROR")) {
            if (callback != null) {
                try {
                    final String mobileId = AppPreferences.getAndroidid(context);
                    final String mobileIdHash = AppUtils.hashSha256(AppUtils.getDeviceSecret(context));
                    // Only replies that do not start with ERROR are decrypted, and the plain text
                    // is then checked for error forms before onSuccess receives it with the
                    // action.
                    String decodeResponse = cipher.decrypt(response, CryptoHelper.buildKey(mobileId, mobileIdHash));
                    Log.i("RES", "else--DECODE_RESPONSe***" + decodeResponse);
                    if (decodeResponse.startsWith("ERROR")) {
                        callback.onError(decodeResponse);
                    } else if (decodeResponse.equalsIgnoreCase("ALERT : Not Authorized")) {
                        callback.onError(decodeResponse);
                    } else {
                        // Decrypted text with transport error markers, such as "Connection reset"
                        // or an error_code of 400, is reported as a connectivity error instead of
                        // a success.
                        if (decodeResponse.contains("java.net") ||
                                decodeResponse.contains("Connection reset") ||
                                decodeResponse.contains("error_code\": 400") ||
                                decodeResponse.contains("I/O error")) {
                            callback.onError(context.getString(R.string.server_no_internet_error));
                        } else {
                            callback.onSuccess(decodeResponse, action);
                        }
                    }
                } catch (Exception e) {
                    // A decryption failure is reported through onError.
                    callback.onError(context.getString(R.string.somethingwrongnet));
                }
            }
        } else {
            if (callback == null) return;
            // Raw ERROR replies are mapped by substring in this order: "ERROR 405" gives
            // somethingwrongnet4, "ERROR 502" gives bad_gateway, and a text containing both still
            // gives somethingwrongnet4.
            if (response.contains("405")) {
                callback.onError(context.getString(R.string.somethingwrongnet4));
            } else if (response.contains("502")) {
                callback.onError(context.getString(R.string.bad_gateway));
            } else if (response.contains("java.net") ||
                    response.contains("hostname") ||
                    response.contains("I/O error") ||
                    response.contains("Connection reset")) {
                callback.onError(context.getString(R.string.server_no_internet_error));
            } else {
                // Unrecognized ERROR text reaches the listener unchanged.
                callback.onError(response);
            }
        }
    }

}
