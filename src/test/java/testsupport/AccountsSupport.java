package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiResponseListener;
import unnamed.AppPreferences;
import unnamed.CryptoHelper;
import unnamed.ItemRecord;
import unnamed.RequestParams;
import unnamed.ServerRequestTask;
import unnamed.UiHelper;

/**
 * Helpers of the J60-J66 and J70-J71 tests: the launcher's key part, the last OTP sent, Asha Kulkarni logged in (login_MOB and getAllAccountDetails_MOB
 * kept in the preferences as the login and home screens keep them), the frame NAS puts an area's
 * menu into, a request sent as the app sends it, the texts a screen shows.
 */
public final class AccountsSupport {
    public static final String DEVICE = "5f2c8a91d03b47e6";
    public static final String CIF = "100245";

    private AccountsSupport() {
    }

    /** The frame (R.id.frame1) NAS puts a tile's fragment into. */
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
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String key() {
        return CryptoHelper.buildKey(AppPreferences.getAndroidid(app()), UiHelper.encodeValue(UiHelper.getDeviceValue(app())));
    }

    /** Resets the stub and keeps what the launcher (SS) keeps before any screen: the bank part of the key. */
    public static void start() throws Exception {
        StartSupport.resetStub();
        AppPreferences.setAndroidid(app(), "CSCB");
    }

    /** The SMS the stub last sent to a mobile number (its SMS log), or "". */
    public static String lastSms(String mobile) {
        java.util.List<String> lines;
        try {
            lines = java.nio.file.Files.readAllLines(java.nio.file.Path.of(System.getProperty("cscb.sms")));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).contains(mobile)) {
                return lines.get(i);
            }
        }
        return "";
    }

    /** The OTP the stub last sent to a mobile number. */
    public static String lastOtp(String mobile) {
        String sms = lastSms(mobile);
        return sms.substring(sms.length() - 6);
    }

    /** Resets the stub; a new applicant asks the account-opening server for an OTP and is verified with it. */
    public static void verifiedApplicant(String mobile) throws Exception {
        start();
        unnamed.ApiService api = new unnamed.ApiService();
        api.requestLoginOtp(mobile).execute();
        java.util.Map<String, String> otp = new java.util.HashMap<>();
        otp.put("otp", lastOtp(mobile));
        otp.put("challenge", "123456");
        java.util.Map<String, String> body = new java.util.HashMap<>();
        body.put("data", unnamed.CryptoUtil.encrypt(otp));
        api.verifyOtp(body, mobile).execute();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("mobile_no", mobile).commit();
        // the permissions the applicant granted on AppUsePermissionActivity
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.VIBRATE);
    }

    /** Resets the stub and logs Asha in from her device, keeping what the login and home screens keep. */
    public static void login() throws Exception {
        start();
        StartSupport.device(DEVICE);
        AppPreferences.setHeaderlight(app(), "#1A237E");
        CryptoHelper crypto = new CryptoHelper();
        RequestParams login = new RequestParams();
        login.setImeiNumber(DEVICE);
        login.setMpin("246810");
        JSONObject user = new JSONObject(send("login_MOB", login));
        AppPreferences.setMobileimei(app(), crypto.encrypt(DEVICE, key()));
        AppPreferences.setCifnumber(app(), crypto.encrypt(CIF, key()));
        AppPreferences.setMobileno(app(), crypto.encrypt("9876543210", key()));
        AppPreferences.setBankId(app(), crypto.encrypt("CSCB", key()));
        AppPreferences.setAlluserservice(app(), crypto.encrypt(user.getJSONArray("userServicesSet").toString(), key()));
        RequestParams accounts = new RequestParams();
        accounts.setCifNumber(CIF);
        accounts.setAccessToken(user.getJSONObject("userConfigurationDTO").getString("token"));
        String reply = send("getAllAccountDetails_MOB", accounts);
        AppPreferences.setAccountListJson(app(), reply);
        // the savings and the open accounts the home screen keeps for the account pickers (HomeFragment)
        AppPreferences.setSavingAccountnumberlist(app(), crypto.encrypt(records(new JSONObject(reply).getJSONArray("openSavingAccounts")), key()));
        AppPreferences.setAllAccountlistnumber(app(), crypto.encrypt(records(new JSONObject(reply).getJSONArray("allOpenAccounts")), key()));
    }

    /** Accounts as HomeFragment keeps them for the pickers (ItemRecord list as JSON). */
    private static String records(org.json.JSONArray list) throws Exception {
        java.util.ArrayList<ItemRecord> records = new java.util.ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject a = list.getJSONObject(i);
            ItemRecord r = new ItemRecord();
            r.setSortKey(a.getString("accountNumber"));
            r.setUrl(a.getString("accountDescription"));
            r.setTitle(a.getString("branchCode"));
            r.setSubtitle(a.getString("productCode"));
            r.setSource(a.getString("accountTypeCode"));
            r.setTag(a.getString("availableBalance"));
            records.add(r);
        }
        return new com.google.gson.Gson().toJson(records);
    }

    /** Sends one action through ServerRequestTask and returns the reply text. */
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
        StartSupport.waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** Starts the host with the fragment in its frame, as NAS does for a tile. */
    public static Host show(Fragment fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().replace(R.id.frame1, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** Taps the view showing that text (a menu row). */
    public static void tap(android.app.Activity host, String text) {
        View view = find(host.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text + " in\n" + StartSupport.texts(host));
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Chooses a spinner's row, as a tap on it does (its listener runs on the next layout). */
    public static void select(Host host, int spinner, int position) {
        ((android.widget.Spinner) host.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the dialog shown last, which is then closed. */
    public static String dialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        StringBuilder out = new StringBuilder();
        StartSupport.texts(dialog.getWindow().getDecorView(), out);
        dialog.dismiss();
        return out.toString();
    }

    /** Lays a list out so that its rows exist, and returns the row's view. */
    public static View row(RecyclerView list, int row) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        list.scrollToPosition(row);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(row).itemView;
    }
}
