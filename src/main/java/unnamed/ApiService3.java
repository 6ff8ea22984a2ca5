package unnamed;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * The bank server's NPS service: the callers send the protocol's auth headers and a body
 * encrypted with the key K, and decrypt the reply text themselves.
 */
public class ApiService3 {
    static final String BASE_URL = "https://bank.example/nps/";

    private interface Api {
        @POST("getUserDetailsForNPS_MOB")
        Call<String> getUserDetails(@HeaderMap Map<String, String> headers, @Body String body);

        @POST("duplicateCheckForNPS_MOB")
        Call<String> checkDuplicate(@HeaderMap Map<String, String> headers, @Body String body);

        @GET("getNpsSchemeList_MOB")
        Call<String> getSchemeList(@HeaderMap Map<String, String> headers);

        @POST("getNpsPincodeDetails_MOB")
        Call<String> getPincodeDetails(@HeaderMap Map<String, String> headers, @Body String body);
    }

    private final Api api = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            // the replies reach the screens on the main thread, as Retrofit delivers them on Android
            .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()
            .create(Api.class);

    public Call<String> getUserDetails(Map<String, String> headers, String body) {
        return api.getUserDetails(headers, body);
    }

    public Call<String> checkDuplicate(Map<String, String> headers, String body) {
        return api.checkDuplicate(headers, body);
    }

    /** The scheme list. */
    public Call<String> getWithHeaders(Map<String, String> headers) {
        return api.getSchemeList(headers);
    }

    /** The city and state of a PIN code ({"postalCode": ...}). */
    public Call<String> postEncrypted(Map<String, String> headers, String body) {
        return api.getPincodeDetails(headers, body);
    }
}
