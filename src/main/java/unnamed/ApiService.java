/*
 * Reaches the account-opening server through one Retrofit interface whose single POST method takes
 * the action name as the URL path, so each public method here only names its action and returns an
 * unstarted Call<String>. Callers enqueue or execute that Call and parse the raw reply text
 * themselves. The scalars converter handles the String replies, while the Map bodies, which it
 * cannot convert, fall through to Gson and go out as JSON.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The account-opening (DISA) server's service. Every request but the OTP request and the welcome
 * payload carries a JSON body {"data": CryptoUtil-encrypted map}; the applicant's mobile number
 * (the application's key on the server) goes in the "mobile_no" header. Replies are JSON text
 * {"data": CryptoUtil-encrypted {status_code, message, ...}}, read by the callers.
 */
public class ApiService {
    static final String BASE_URL = "https://insta-digi.example/disa/";

    private interface Api {
        /**
         * The action is resolved as a relative path against BASE_URL, whose trailing slash keeps
         * "disa/" in the address; a null mobile leaves the header out, as Retrofit skips null
         * header values.
         */
        @POST("{action}")
        Call<String> post(@Path("action") String action, @Body Map<String, String> body, @Header("mobile_no") String mobile);
    }

    /**
     * Built once per ApiService instance, so each new ApiService builds its own Retrofit client.
     */
    private final Api api = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            // the replies reach the screens on the main thread, as Retrofit delivers them on Android
            .callbackExecutor(new Handler(Looper.getMainLooper())::post)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(Api.class);

    /**
     * The OTP request and the resend send an empty map, which Gson writes as {}, so only the
     * mobile header identifies the applicant.
     */
    public Call<String> requestLoginOtp(String mobile) {
        return api.post("requestLoginOtp", new HashMap<>(), mobile);
    }

    public Call<String> resendOtp(String mobile) {
        return api.post("resendOtp", new HashMap<>(), mobile);
    }

    /**
     * Like the methods below, this passes the caller's map unchanged as the body, so wrapping the
     * encrypted "data" entry is up to the caller.
     */
    public Call<String> verifyOtp(Map<String, String> body, String mobile) {
        return api.post("verifyOtp", body, mobile);
    }

    /**
     * The welcome payload goes without a mobile header, because null is passed.
     */
    public Call<String> postPayload(Map<String, String> body) {
        return api.post("postPayload", body, null);
    }

    public Call<String> postCustomerData(Map<String, String> body, String mobile) {
        return api.post("postCustomerData", body, mobile);
    }

    public Call<String> uploadDocuments(Map<String, String> body, String mobile) {
        return api.post("uploadDocuments", body, mobile);
    }

    public Call<String> deleteApplication(Map<String, String> body, String mobile) {
        return api.post("deleteApplication", body, mobile);
    }

    public Call<String> postForm60(Map<String, String> body, String mobile) {
        return api.post("postForm60", body, mobile);
    }

    public Call<String> requestAppFlow(Map<String, String> body, String mobile) {
        return api.post("requestAppFlow", body, mobile);
    }

    public Call<String> sendRequest(Map<String, String> body, String mobile) {
        return api.post("sendRequest", body, mobile);
    }

    public Call<String> selectKycType(Map<String, String> body, String mobile) {
        return api.post("selectKycType", body, mobile);
    }

    public Call<String> requestKycStatus(Map<String, String> body, String mobile) {
        return api.post("requestKycStatus", body, mobile);
    }

    public Call<String> verifyPersonalDetails(Map<String, String> body, String mobile) {
        return api.post("verifyPersonalDetails", body, mobile);
    }

    public Call<String> deleteRecords(Map<String, String> body, String mobile) {
        return api.post("deleteRecords", body, mobile);
    }

    public Call<String> getAccountDetails(Map<String, String> body, String mobile) {
        return api.post("getAccountDetails", body, mobile);
    }
}
