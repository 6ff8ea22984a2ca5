package unnamed;

import com.altetix.cedge.cedge.autologout1.MyApp1;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * The Positive Pay server's requests (ChequeDetailFragment, ChequeReviewFragment): form posts to
 * the bank's Positive Pay address (the link of the bank's configuration) whose "data" header names
 * the operation and the bank, as LoanApiClient's do; the replies are text.
 */
public class UploadRequest {

    interface Service {
        @FormUrlEncoded
        @POST("get-accounts")
        Call<String> getAccounts(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

        @FormUrlEncoded
        @POST("save-cheque")
        Call<String> upload(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);
    }

    private Service service() {
        String base = AppPreferences.getPositivePayUrl(MyApp1.getGlobalContext());
        return new Retrofit.Builder()
                .baseUrl(base.endsWith("/") ? base : base + "/")
                // the replies reach the screens on the main thread, as Retrofit delivers them on Android
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build().create(Service.class);
    }

    private static Map<String, String> headers(String operation, String bankId) {
        Map<String, String> headers = new HashMap<>();
        headers.put("data", FormEncoder.encode(operation, bankId));
        return headers;
    }

    /** The accounts of the customer of that mobile number. */
    public Call<String> getAccounts(String mobile, String bankId) {
        Map<String, String> fields = new HashMap<>();
        fields.put("mobile", mobile);
        return service().getAccounts(headers("get-accounts", bankId), fields);
    }

    /** Submits a cheque's details (the payload's encrypted "data") under the customer's reference. */
    public Call<String> upload(Map<String, String> payload, String reference, String bankId) {
        Map<String, String> fields = new HashMap<>(payload);
        fields.put("reference", reference);
        return service().upload(headers("save-cheque", bankId), fields);
    }
}
