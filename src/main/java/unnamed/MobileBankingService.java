/*
 * Declares Retrofit form posts for mobile-banking activation. Each one takes caller-built headers
 * and form fields and returns the raw response body as a String for the caller to parse. The paths
 * are relative, so they resolve against the base URL of the Retrofit instance that creates this
 * interface.
 */
package unnamed;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/** The bank portal's mobile-banking activation operations (form posts under .../api/mobile-banking/), as MobileBankingApi names them. */
public interface MobileBankingService {

    @FormUrlEncoded
    @POST("get-aadhar-otp")
    Call<String> getAadhaarOtp(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("verify-aadhar-otp")
    Call<String> verifyAadhaarOtp(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("send-otp")
    Call<String> sendOtp(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("verify-otp")
    Call<String> verifyOtp(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    /**
     * The path is sent exactly as written.
     */
    @FormUrlEncoded
    @POST("enable-mobil-banking")
    Call<String> enableMobileBanking(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);
}
