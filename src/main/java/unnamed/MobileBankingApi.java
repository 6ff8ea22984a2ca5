/*
 * Builds Retrofit calls to a mobile-banking web service chosen by bank code. Each public request
 * method first rebuilds the Retrofit instance for the given bank, which also overwrites baseUrl,
 * retrofit and bankCode on this object. It then creates the service interface and passes form
 * parameters, built from an operation name and the bank code, together with the caller's fields.
 * The returned Call has not run yet: the caller executes or enqueues it. Because the fields are
 * overwritten on every request, an instance shared by several callers holds whichever bank was
 * used last.
 */
package unnamed;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import com.google.gson.GsonBuilder;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class MobileBankingApi {
    String baseUrl;
    Retrofit retrofit;
    String bankCode;
    private Retrofit buildRetrofit(String mBankCode) {
        this.bankCode = mBankCode;
        // The bank code picks one of four hosts and is also inserted as the first path segment.
        // For example, TGB and KVGB share a host but get different paths. Any unlisted code,
        // including an empty one, goes to the portal-c host. A null code throws
        // NullPointerException at the switch.
        switch (mBankCode) {
            case "SGB":
                this.baseUrl = "https://portal-a.example/" + mBankCode + "/api/mobile-banking/";
                break;
            case "TGB":
                this.baseUrl = "https://portal-b.example/" + mBankCode + "/api/mobile-banking/";
                break;
            case "KVGB":
                this.baseUrl = "https://portal-b.example/" + mBankCode + "/api/mobile-banking/";
                break;
            case "APGB":
                this.baseUrl = "https://portal-d.example/" + mBankCode + "/api/mobile-banking/";
                break;
            case "AJMSB":
                this.baseUrl = "https://portal-c.example/" + mBankCode + "/api/mobile-banking/";
                break;
            case "RMGB":
                this.baseUrl = "https://portal-a.example/" + mBankCode + "/api/mobile-banking/";
                break;
            case "ADCB":
                this.baseUrl = "https://portal-c.example/" + mBankCode + "/api/mobile-banking/";
                break;
            case "CRGB":
                this.baseUrl = "https://portal-a.example/" + mBankCode + "/api/mobile-banking/";
                break;
            case "CEDGE":
                this.baseUrl = "https://portal-c.example/" + mBankCode + "/api/mobile-banking/";
                break;
            default:
                this.baseUrl = "https://portal-c.example/" + mBankCode + "/api/mobile-banking/";
                break;
        }
        // Converters are tried in the order added: the scalars converter handles String bodies,
        // and lenient Gson accepts loosely formed JSON for other types. Retrofit rejects a base
        // URL that does not end in "/", and every case above ends with one.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(createHttpClientBuilder().build())
                // the replies reach the screens on the main thread, as Retrofit delivers them on Android
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .build();

        return retrofit;
    }

    private static OkHttpClient.Builder createHttpClientBuilder() {
        try {
            // Server certificates are checked against the platform's trusted CAs.
            final TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust store.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());

            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            final OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Timeouts are 30 seconds to connect and to read, and 40 seconds to write.
            builder.connectTimeout(30, TimeUnit.SECONDS);
            builder.readTimeout(30, TimeUnit.SECONDS);
            builder.writeTimeout(40, TimeUnit.SECONDS);
            // The cast throws ClassCastException if the first trust manager is not an
            // X509TrustManager. OkHttp takes it together with the socket factory to check
            // certificate chains.
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0]);
            return builder;
        } catch (Exception e) {
            // Any setup failure, such as an unknown algorithm or an init error, becomes an
            // unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }
    /**
     * Returns a raw map with a content-type entry and a "data" entry built by
     * DecryptHelper.buildData from the operation name and bank code. Each request method passes
     * this map as the first argument of its service call.
     */
    public Map buildFormParams(String method,String bankCode){
        Map fdmap = new HashMap<>();
        fdmap.put("Content-Type", "application/x-www-form-urlencoded");
        fdmap.put("data", DecryptHelper.buildData(method,bankCode));
        return fdmap;
    }
    /**
     * Every request method follows the same steps: rebuild Retrofit for the bank, create the
     * service, and name the operation through buildFormParams, here "get-aadhar-otp".
     */
    public Call<String> requestAadhaarOtp(String selected_bank,Map<String, String> fields){
        Retrofit rfm=buildRetrofit(selected_bank);
        MobileBankingService api = rfm.create(MobileBankingService.class);
        return api.getAadhaarOtp(buildFormParams("get-aadhar-otp",selected_bank),fields);
    }
    public Call<String> verifyAadhaarOtp(String selected_bank,Map<String, String> fields){
        Retrofit rfm=buildRetrofit(selected_bank);
        MobileBankingService api = rfm.create(MobileBankingService.class);
        return api.verifyAadhaarOtp(buildFormParams("verify-aadhar-otp",selected_bank),fields);
    }

    public Call<String> sendOtp(String selected_bank,Map<String, String> fields){
        Retrofit rfm=buildRetrofit(selected_bank);
        MobileBankingService api = rfm.create(MobileBankingService.class);
        return api.sendOtp(buildFormParams("send-otp",selected_bank),fields);
    }

    public Call<String> verifyOtp(String selected_bank,Map<String, String> fields){
        Retrofit rfm=buildRetrofit(selected_bank);
        MobileBankingService api = rfm.create(MobileBankingService.class);
        return api.verifyOtp(buildFormParams("verify-otp",selected_bank),fields);
    }

    public Call<String> enableMobileBanking(String selected_bank,Map<String, String> fields){
        Retrofit rmf = buildRetrofit(selected_bank);
        MobileBankingService api = rmf.create(MobileBankingService.class);
        return api.enableMobileBanking(buildFormParams("enable-mobil-banking",selected_bank),fields);
    }

}
