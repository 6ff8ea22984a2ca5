package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.altetix.cscb.cscb.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import unnamed.ApiResponseListener;
import unnamed.AppPreferences;
import unnamed.CryptoHelper;
import unnamed.RequestParams;
import unnamed.ServerRequestTask;
import unnamed.UiHelper;

/**
 * Helpers of the PayU, Sarvatra and NPS tests: the stub's seed, a logged-in session of Asha
 * Kulkarni (getBankDetails_MOB, login_MOB and getAllAccountDetails_MOB sent by the app's ServerRequestTask, their
 * replies kept in the preferences as the login and home screens keep them), a host activity with
 * the frame the menus swap screens into, waiting for replies, the OTP of the SMS log.
 */
public final class PayuSupport {
    public static final String DEVICE = "5f2c8a91d03b47e6";
    public static final String CIF = "100245";

    private PayuSupport() {
    }

    /** The frame the home screens (NAS) put a menu's fragment into. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(R.id.frame1);
            setContentView(frame);
        }
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static String key() {
        return CryptoHelper.buildKey(AppPreferences.getAndroidid(app()), UiHelper.encodeValue(UiHelper.getDeviceValue(app())));
    }

    /** Resets the stub, logs Asha in from her device and keeps the session as the app does. */
    public static void login() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://bank.example/_stub/reset").openConnection();
        c.setRequestMethod("POST");
        c.getResponseCode();
        Context app = app();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        AppPreferences.setAndroidid(app, "CSCB");
        CryptoHelper crypto = new CryptoHelper();
        JSONObject bank = new JSONObject(send("getBankDetails_MOB", new RequestParams())).getJSONObject("bankURLs");
        AppPreferences.setHeaderlight(app, bank.getString("mobColor"));
        AppPreferences.setBankId(app, crypto.encrypt(bank.getString("bankID"), key()));
        RequestParams login = new RequestParams();
        login.setImeiNumber(DEVICE);
        login.setMpin("246810");
        JSONObject user = new JSONObject(send("login_MOB", login));
        AppPreferences.setMobileimei(app, crypto.encrypt(DEVICE, key()));
        AppPreferences.setCifnumber(app, crypto.encrypt(CIF, key()));
        AppPreferences.setAlluserservice(app, crypto.encrypt(user.getJSONArray("userServicesSet").toString(), key()));
        RequestParams accounts = new RequestParams();
        accounts.setCifNumber(CIF);
        accounts.setAccessToken(user.getJSONObject("userConfigurationDTO").getString("token"));
        AppPreferences.setToken(app, crypto.encrypt(user.getJSONObject("userConfigurationDTO").getString("token"), key()));
        AppPreferences.setAccountListJson(app, send("getAllAccountDetails_MOB", accounts));
    }

    /** The available balance of the customer's n-th savings account, as the stub now holds it. */
    public static String balance(int n) throws Exception {
        RequestParams accounts = new RequestParams();
        accounts.setCifNumber(CIF);
        accounts.setAccessToken(new JSONObject(AppPreferences.getAccountListJson(app())).getString("token"));
        return new JSONObject(send("getAllAccountDetails_MOB", accounts)).getJSONArray("openSavingAccounts")
                .getJSONObject(n).getString("availableBalance");
    }

    public static String send(String action, RequestParams params) {
        String[] reply = new String[1];
        new ServerRequestTask(app(), new ApiResponseListener() {
            @Override
            public void onSuccess(String response, String a) {
                reply[0] = response;
            }

            @Override
            public void onError(String error) {
                reply[0] = error;
            }
        }, "https://bank.example/service/" + action, action, params).execute();
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** Starts the host and puts the fragment into its frame, as NAS does. */
    public static Host show(Fragment fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().replace(R.id.frame1, fragment).commitNow();
        idle();
        return host;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds or 20 s pass. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 20 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** The OTP the stub sends by SMS next (waits for it); the log is emptied first. */
    public static String otp(Runnable request) throws Exception {
        Path log = Path.of(System.getProperty("cscb.sms"));
        Files.write(log, new byte[0]);
        request.run();
        waitFor(() -> log.toFile().length() > 0);
        List<String> lines = Files.readAllLines(log);
        String last = lines.get(lines.size() - 1);
        return last.replaceAll(".* is (\\d{6})\\..*", "$1");
    }

    /** The texts of the visible views under a view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
