package unnamed;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/** The pre-approved loan operations of LoanApiClient: form posts whose headers name the operation. */
public interface LoanService {

    @FormUrlEncoded
    @POST("check-loan-eligibility")
    Call<String> checkEligibility(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("create-loan-acc")
    Call<String> createAccount(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);
}
