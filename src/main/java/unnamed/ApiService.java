package unnamed;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The account-opening (DISA) server's service. Every request but the OTP request and the welcome
 * payload carries a JSON body {"data": CryptoUtil-encrypted map}; the applicant's mobile number
 * (the application's key on the server) goes in the "mobile_no" header. Replies are JSON text
 * {"data": CryptoUtil-encrypted {status_code, message, ...}}, read by the callers.
 */
public class ApiService {
    static final String BASE_URL = "https://insta-digi.example/disa/";

    private interface Api {
        @POST("requestLoginOtp")
        Call<String> requestLoginOtp(@Header("mobile_no") String mobile);

        @POST("resendOtp")
        Call<String> resendOtp(@Header("mobile_no") String mobile);

        @POST("verifyOtp")
        Call<String> verifyOtp(@Body Map<String, String> body, @Header("mobile_no") String mobile);

        @POST("postPayload")
        Call<String> postPayload(@Body Map<String, String> body);

        @POST("postCustomerData")
        Call<String> postCustomerData(@Body Map<String, String> body, @Header("mobile_no") String mobile);

        @POST("uploadDocuments")
        Call<String> uploadDocuments(@Body Map<String, String> body, @Header("mobile_no") String mobile);

        @POST("deleteApplication")
        Call<String> deleteApplication(@Body Map<String, String> body, @Header("mobile_no") String mobile);

        @POST("postForm60")
        Call<String> postForm60(@Body Map<String, String> body, @Header("mobile_no") String mobile);

        @POST("requestAppFlow")
        Call<String> requestAppFlow(@Body Map<String, String> body, @Header("mobile_no") String mobile);

        @POST("sendRequest")
        Call<String> sendRequest(@Body Map<String, String> body, @Header("mobile_no") String mobile);

        @POST("selectKycType")
        Call<String> selectKycType(@Body Map<String, String> body, @Header("mobile_no") String mobile);

        @POST("requestKycStatus")
        Call<String> requestKycStatus(@Body Map<String, String> body, @Header("mobile_no") String mobile);

        @POST("verifyPersonalDetails")
        Call<String> verifyPersonalDetails(@Body Map<String, String> body, @Header("mobile_no") String mobile);

        @POST("deleteRecords")
        Call<String> deleteRecords(@Body Map<String, String> body, @Header("mobile_no") String mobile);

        @POST("getAccountDetails")
        Call<String> getAccountDetails(@Body Map<String, String> body, @Header("mobile_no") String mobile);
    }

    private final Api api = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(Api.class);

    public Call<String> requestLoginOtp(String mobile) {
        return api.requestLoginOtp(mobile);
    }

    public Call<String> resendOtp(String mobile) {
        return api.resendOtp(mobile);
    }

    public Call<String> verifyOtp(Map<String, String> body, String mobile) {
        return api.verifyOtp(body, mobile);
    }

    public Call<String> postPayload(Map<String, String> body) {
        return api.postPayload(body);
    }

    public Call<String> postCustomerData(Map<String, String> body, String mobile) {
        return api.postCustomerData(body, mobile);
    }

    public Call<String> uploadDocuments(Map<String, String> body, String mobile) {
        return api.uploadDocuments(body, mobile);
    }

    public Call<String> deleteApplication(Map<String, String> body, String mobile) {
        return api.deleteApplication(body, mobile);
    }

    public Call<String> postForm60(Map<String, String> body, String mobile) {
        return api.postForm60(body, mobile);
    }

    public Call<String> requestAppFlow(Map<String, String> body, String mobile) {
        return api.requestAppFlow(body, mobile);
    }

    public Call<String> sendRequest(Map<String, String> body, String mobile) {
        return api.sendRequest(body, mobile);
    }

    public Call<String> selectKycType(Map<String, String> body, String mobile) {
        return api.selectKycType(body, mobile);
    }

    public Call<String> requestKycStatus(Map<String, String> body, String mobile) {
        return api.requestKycStatus(body, mobile);
    }

    public Call<String> verifyPersonalDetails(Map<String, String> body, String mobile) {
        return api.verifyPersonalDetails(body, mobile);
    }

    public Call<String> deleteRecords(Map<String, String> body, String mobile) {
        return api.deleteRecords(body, mobile);
    }

    public Call<String> getAccountDetails(Map<String, String> body, String mobile) {
        return api.getAccountDetails(body, mobile);
    }
}
