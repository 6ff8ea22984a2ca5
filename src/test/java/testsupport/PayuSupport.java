package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.altetix.cscb.cscb.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import unnamed.ApiResponseListener;
import unnamed.AppPreferences;
import unnamed.CryptoHelper;
import unnamed.RequestParams;
import unnamed.ServerRequestTask;
import unnamed.UiHelper;

/**
 * Helpers of the PayU, Sarvatra and NPS tests (as the BillDesk tests have them): Asha Kulkarni logged in from her device (login_MOB and
 * getAllAccountDetails_MOB kept in the preferences as the login and home screens keep them), the
 * frame NAS puts a menu's fragment into, rows, dialogs, the last OTP of the SMS log.
 */
public final class PayuSupport {
    public static final String DEVICE = "5f2c8a91d03b47e6";
    public static final String CIF = "100245";
    public static final String ACCOUNT = "101000245001";

    private PayuSupport() {
    }

    /** The frame NAS puts a menu's fragment into. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(R.id.frame1);
            setContentView(frame);
        }

        public Fragment current() {
            return getSupportFragmentManager().findFragmentById(R.id.frame1);
        }

        public View view(int id) {
            return findViewById(R.id.frame1).findViewById(id);
        }

        public void click(int id) {
            view(id).performClick();
            idle();
        }
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String key() {
        return CryptoHelper.buildKey(AppPreferences.getAndroidid(app()), UiHelper.encodeValue(UiHelper.getDeviceValue(app())));
    }

    /** Resets the stub and logs Asha in, keeping her session as the login and home screens do. */
    public static void login() throws Exception {
        StartSupport.resetStub();
        StartSupport.device(DEVICE);
        // the success screens play the Bharat Connect sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Context app = app();
        AppPreferences.setAndroidid(app, "CSCB");
        AppPreferences.setHeaderlight(app, "#1A237E");
        CryptoHelper crypto = new CryptoHelper();
        RequestParams login = new RequestParams();
        login.setImeiNumber(DEVICE);
        login.setMpin("246810");
        JSONObject user = new JSONObject(send("login_MOB", login));
        AppPreferences.setMobileimei(app, crypto.encrypt(DEVICE, key()));
        AppPreferences.setCifnumber(app, crypto.encrypt(CIF, key()));
        AppPreferences.setLoginCifnumber(app, crypto.encrypt(CIF, key()));
        AppPreferences.setMobileno(app, crypto.encrypt("9876543210", key()));
        AppPreferences.setBankId(app, crypto.encrypt("CSCB", key()));
        AppPreferences.setAlluserservice(app, crypto.encrypt(user.getJSONArray("userServicesSet").toString(), key()));
        RequestParams accounts = new RequestParams();
        accounts.setCifNumber(CIF);
        accounts.setAccessToken(user.getJSONObject("userConfigurationDTO").getString("token"));
        String reply = send("getAllAccountDetails_MOB", accounts);
        AppPreferences.setAccountListJson(app, reply);
        AppPreferences.setSavingAccountListJson(app, crypto.encrypt(new JSONObject(reply).getJSONArray("openSavingAccounts").toString(), key()));
    }

    /** Sends one action as the app does and returns the reply text. */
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
        }, "https://bank.example/api/" + action, action, params).execute();
        StartSupport.waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** The available balance of one of Asha's savings accounts, as the stub holds it now. */
    public static String balance(String account) throws Exception {
        RequestParams accounts = new RequestParams();
        accounts.setCifNumber(CIF);
        accounts.setAccessToken(new JSONObject(AppPreferences.getAccountListJson(app())).getString("token"));
        JSONArray list = new JSONObject(send("getAllAccountDetails_MOB", accounts)).getJSONArray("openSavingAccounts");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("accountNumber").equals(account)) {
                return list.getJSONObject(i).getString("availableBalance");
            }
        }
        throw new AssertionError("no account " + account);
    }

    /** Starts the host with the fragment in its frame, as NAS does. */
    public static Host show(Fragment fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().replace(R.id.frame1, fragment).commitNow();
        idle();
        return host;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the list has rows, then taps the row showing the text. */
    public static void pick(View list, String text) {
        pick(list, text, View.NO_ID);
    }

    /** Taps the view of that id (or the whole row) in the row showing the text. */
    public static void pick(View list, String text, int viewId) {
        RecyclerView rows = (RecyclerView) list;
        StartSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 4000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            StringBuilder out = new StringBuilder();
            StartSupport.texts(rows.getChildAt(i), out);
            if (out.toString().contains(text)) {
                (viewId == View.NO_ID ? rows.getChildAt(i) : rows.getChildAt(i).findViewById(viewId)).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /** Picks Asha's first savings account in the debit account dialog the view opens. */
    public static void payFrom(Host host, int accountView) {
        host.click(accountView);
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_list_debit_Accno), ACCOUNT, R.id.img_select_beenfi);
    }

    /** The texts of the dialog shown last, once one is showing that holds the text. */
    public static String dialogWith(String text) {
        StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog()).contains(text));
        return texts(ShadowDialog.getLatestDialog());
    }

    public static String texts(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        StartSupport.texts(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    /** The last OTP the stub sent by SMS. */
    public static String otp() throws Exception {
        List<String> lines = Files.readAllLines(Path.of(System.getProperty("cscb.sms")));
        return lines.get(lines.size() - 1).replaceAll(".* is (\\d{6})\\..*", "$1");
    }
}
