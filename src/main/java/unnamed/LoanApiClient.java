/*
 * Builds Retrofit calls to a loan service for a given bank code. Each public call rebuilds the
 * Retrofit client through createClient, which picks the base URL and stores the code, URL and
 * client in the instance fields. It then creates the LoanService proxy and passes it a form map
 * from buildFormBody together with the caller's map. The HTTP client uses the platform trust store
 * and the default hostname checks.
 */
package unnamed;

import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import com.google.gson.GsonBuilder;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import retrofit2.Call;

public class LoanApiClient {

    Retrofit client;
    String code,url;

    private Retrofit createClient(String bankCodeStr) {
        code=bankCodeStr;
        // Only APGB maps to the live host; every other code, listed or not, goes to the test host.
        // The code becomes a path segment, so CRGB gives the test host followed by CRGB/api/loan/.
        switch (code){
            case "APGB":
                url="https://loans-live.example/"+code+"/api/loan/";
                break;
            case "ADCB":
                url="https://loans-test.example/"+code+"/api/loan/";
                break;
            case "CRGB":
                url="https://loans-test.example/"+code+"/api/loan/";
                break;
            case "AJMSB":
                url="https://loans-test.example/"+code+"/api/loan/";
                break;
            case "CEDGE":
                url="https://loans-test.example/"+code+"/api/loan/";
                break;
            default:
                url="https://loans-test.example/"+code+"/api/loan/";
                break;
        }
        // The scalars converter is added before Gson because Retrofit tries converters in order,
        // so the String replies of these calls are read raw instead of being parsed as JSON.
        client = new Retrofit.Builder()
                .baseUrl(url)
                // the replies reach the screens on the main thread, as Retrofit delivers them on Android
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .client(createHttpClientBuilder().build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .build();

        return client;
    }

    private static OkHttpClient.Builder createHttpClientBuilder() {
        try {

            // Use the platform's default trust manager, which validates certificate chains
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new java.security.SecureRandom());
            // Create an ssl socket factory with the default trust manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Connecting and writing time out after 30 seconds, and reading after 40.
            builder.connectTimeout(30L, TimeUnit.SECONDS)
                    .writeTimeout(30L, TimeUnit.SECONDS)
                    .readTimeout(40L, TimeUnit.SECONDS);
            // The cast assumes the first trust manager is an X509TrustManager; any setup failure
            // above is rethrown unchecked.
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager)trustManagers[0]);
            builder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
            return builder;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    public Map buildFormBody(String flag, String bankcode) {
        Map params = new HashMap<String, String>();
        // The map carries a Content-Type entry beside the encoded data, which FormEncoder builds
        // from the operation flag and bank code.
        params.put("Content-Type", "application/x-www-form-urlencoded");
        params.put("data", FormEncoder.encode(flag,bankcode));
        return params;
    }

    public Call<String> checkLoanEligibility(String bankCodeStr, Map<String, String> eligibilityMap) {
        // Each call rebuilds the client, so it overwrites the code, url and client fields left by
        // the previous call.
        return createClient(bankCodeStr).create(LoanService.class).checkEligibility(buildFormBody("check-loan-eligibility",bankCodeStr),eligibilityMap);
    }

    public Call<String> createLoanAccount(String bankCodeStr, Map<String, String> createLoanMap) {
        return createClient(bankCodeStr).create(LoanService.class).createAccount(buildFormBody("create-loan-acc",bankCodeStr),createLoanMap);
    }
}
