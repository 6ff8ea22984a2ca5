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

import com.altetix.cscb.cscb.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import unnamed.ApiResponseListener;
import unnamed.AppPreferences;
import unnamed.CryptoHelper;
import unnamed.ItemRecord;
import unnamed.RequestParams;
import unnamed.ServerRequestTask;
import unnamed.UiHelper;

/**
 * Helpers of the screen tests from the home screen: Asha Kulkarni logged in (login_MOB and
 * getAllAccountDetails_MOB sent by ServerRequestTask, kept in the preferences as the login and home
 * screens keep them), a host with the frame NAS puts its menus into, rows, dialogs, a direct
 * request, the OTP of the SMS log.
 */
public final class HomeSupport {
    public static final String DEVICE = "5f2c8a91d03b47e6";
    public static final String CIF = "100245";
    public static final String ACCOUNT = "101000245001";

    private HomeSupport() {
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

        public Fragment current() {
            return getSupportFragmentManager().findFragmentById(R.id.frame1);
        }

        public View view(int id) {
            return HomeSupport.view(this, id);
        }

        public void click(int id) {
            HomeSupport.click(this, id);
        }
    }

    /** The view of that id in the frame (R.id.frame1) of the host or NAS. */
    public static View view(android.app.Activity screen, int id) {
        return screen.findViewById(R.id.frame1).findViewById(id);
    }

    /** Clicks the view of that id in the frame and runs the main looper. */
    public static void click(android.app.Activity screen, int id) {
        view(screen, id).performClick();
        idle();
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String key() {
        return CryptoHelper.buildKey(AppPreferences.getAndroidid(app()), UiHelper.encodeValue(UiHelper.getDeviceValue(app())));
    }

    /** The device knows where it is and the app may ask (the transfer and registration screens ask for the location first). */
    public static void locate(Context app) {
        shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.READ_PHONE_STATE);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(15.4909);
        here.setLongitude(73.8278);
        here.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);
    }

    /** Resets the stub, logs Asha in from her device and keeps the session as the app does. */
    public static void login() throws Exception {
        StartSupport.resetStub();
        smsSeen();
        StartSupport.device(DEVICE);
        // the success screens play the Bharat Connect sound
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        Context app = app();
        locate(app);
        AppPreferences.setAndroidid(app, "CSCB");
        AppPreferences.setHeaderlight(app, "#1A237E");
        CryptoHelper crypto = new CryptoHelper();
        RequestParams login = new RequestParams();
        login.setImeiNumber(DEVICE);
        login.setMpin("246810");
        JSONObject user = new JSONObject(send("login_MOB", login));
        AppPreferences.setToken(app, crypto.encrypt(user.getJSONObject("userConfigurationDTO").getString("token"), key()));
        AppPreferences.setLoginResponse(app, crypto.encrypt(user.toString(), key()));
        AppPreferences.setMobileimei(app, crypto.encrypt(DEVICE, key()));
        AppPreferences.setCifnumber(app, crypto.encrypt(CIF, key()));
        AppPreferences.setLoginCifnumber(app, crypto.encrypt(CIF, key()));
        AppPreferences.setMobileno(app, crypto.encrypt("9876543210", key()));
        // the name the registration screen (CU) keeps
        AppPreferences.setFirstlastname(app, crypto.encrypt("Asha Kulkarni", key()));
        AppPreferences.setBankId(app, crypto.encrypt("CSCB", key()));
        AppPreferences.setAlluserservice(app, crypto.encrypt(user.getJSONArray("userServicesSet").toString(), key()));
        RequestParams accounts = new RequestParams();
        accounts.setCifNumber(CIF);
        accounts.setAccessToken(user.getJSONObject("userConfigurationDTO").getString("token"));
        String reply = send("getAllAccountDetails_MOB", accounts);
        AppPreferences.setAccountListJson(app, reply);
        // the account lists the home screen keeps for the pickers (HomeFragment)
        String json = records(new JSONObject(reply).getJSONArray("openSavingAccounts"), crypto);
        AppPreferences.setSavingAccountnumberlist(app, json);
        AppPreferences.setSavingAccountListJson(app, json);
        AppPreferences.setAllAccountlistnumber(app, records(new JSONObject(reply).getJSONArray("allOpenAccounts"), crypto));
        // Asha holds no staff accounts: the empty list HomeFragment keeps for her
        AppPreferences.setAllstaffaccounts(app, crypto.encrypt("[]", key()));
    }

    /** The accounts as HomeFragment keeps them (ItemRecord rows, encrypted JSON). */
    private static String records(org.json.JSONArray list, CryptoHelper crypto) throws Exception {
        java.util.ArrayList<ItemRecord> records = new java.util.ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject a = list.getJSONObject(i);
            ItemRecord r = new ItemRecord();
            r.setSortKey(a.optString("accountNumber"));
            r.setUrl(a.optString("accountDescription"));
            r.setKind(a.optString("accountDescription"));
            r.setName(a.optString("approvedAmount"));
            r.setGroup(a.optString("currentBalance"));
            r.setTag(a.optString("availableBalance"));
            r.setSize(a.optString("accountStatus"));
            r.setTitle(a.optString("branchCode"));
            r.setSubtitle(a.optString("productCode"));
            r.setSource(a.optString("accountTypeCode"));
            r.setType(a.optString("totalAmount"));
            records.add(r);
        }
        return crypto.encrypt(new com.google.gson.Gson().toJson(records), key());
    }

    /** Taps the row of that label in the menu (ListView) shown in the host's frame. */
    public static void openMenu(android.app.Activity host, String label) {
        android.widget.ListView menu = (android.widget.ListView) view(host, R.id.servicerecycler_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (label.equals(menu.getAdapter().getItem(i))) {
                pickRow(menu, i);
                return;
            }
        }
        throw new AssertionError("no menu row " + label);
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
        }, "https://bank.example/service/" + action, action, params).execute();
        StartSupport.waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** The available balance of Asha's account, as the stub now holds it. */
    public static String balance(String account) throws Exception {
        return balanceOf(CIF, account);
    }

    /** The available balance of a customer's savings account, as the stub holds it (Ravi logs in on his device). */
    public static String balanceOf(String cif, String account) throws Exception {
        RequestParams accounts = new RequestParams();
        accounts.setCifNumber(cif);
        String token = new JSONObject(AppPreferences.getAccountListJson(app())).getString("token");
        if (!cif.equals(CIF)) {
            StartSupport.device("9b7e14c2a6f03d58");
            RequestParams login = new RequestParams();
            login.setImeiNumber("9b7e14c2a6f03d58");
            login.setMpin("112233");
            token = new JSONObject(send("login_MOB", login)).getJSONObject("userConfigurationDTO").getString("token");
            StartSupport.device(DEVICE);
        }
        accounts.setAccessToken(token);
        org.json.JSONArray list = new JSONObject(send("getAllAccountDetails_MOB", accounts)).getJSONArray("openSavingAccounts");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("accountNumber").equals(account)) {
                return list.getJSONObject(i).getString("availableBalance");
            }
        }
        throw new AssertionError("no account " + account);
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

    /** Taps a row of a list (RecyclerView or ListView). */
    public static void pickRow(View list, int row) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 6000);
        if (list instanceof RecyclerView) {
            View item = ((RecyclerView) list).findViewHolderForAdapterPosition(row).itemView;
            // the account picker (AccountListAdapter) selects by its check image
            View select = item.findViewById(R.id.img_select_beenfi);
            (select != null && select.hasOnClickListeners() ? select : item).performClick();
        } else {
            android.widget.ListView listView = (android.widget.ListView) list;
            listView.performItemClick(listView.getChildAt(row), row, row);
        }
        idle();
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
    public static void payFrom(android.app.Activity host, int accountView) {
        click(host, accountView);
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_list_debit_Accno), ACCOUNT, R.id.img_select_beenfi);
    }

    /** Taps the view that asks for the OTP, waits for the OTP step and submits the OTP the bank sent. */
    public static void submitOtp(android.app.Activity host, int view) throws Exception {
        click(host, view);
        StartSupport.waitFor(() -> view(host, R.id.llay_otpregister).isShown());
        ((android.widget.EditText) view(host, R.id.edit_otp)).setText(otp());
        click(host, R.id.btn_otp_register);
    }

    /** Confirms the details, enters Asha's TPIN, then the OTP. */
    public static void confirmWithTpin(android.app.Activity host) throws Exception {
        click(host, R.id.btn_confirm);
        ((android.widget.EditText) view(host, R.id.edit_profile_password)).setText("135790");
        submitOtp(host, R.id.tpin_btn_submit);
    }

    /**
     * Pays a beneficiary from Asha's first account on a transfer screen: picks the account and the
     * beneficiary, enters the amount and a purpose, submits, and confirms with her TPIN and the OTP.
     */
    public static void payBeneficiary(android.app.Activity host, String beneficiary, String amount) throws Exception {
        submitPayment(host, beneficiary, amount);
        StartSupport.waitFor(() -> view(host, R.id.rlay_confirm_self_Accounts).getVisibility() == View.VISIBLE);
        confirmWithTpin(host);
    }

    /** Picks Asha's first account and the beneficiary, enters the amount and a purpose, and submits. */
    public static void submitPayment(android.app.Activity host, String beneficiary, String amount) {
        payFrom(host, R.id.rlay_debitacc_new);
        StartSupport.waitFor(() -> {
            click(host, R.id.rlay_selectbeneficiry);
            return ShadowDialog.getLatestDialog().isShowing() && texts(ShadowDialog.getLatestDialog()).contains(beneficiary);
        });
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_list_debit_Accno), beneficiary);
        ((android.widget.EditText) view(host, R.id.edit_amount)).setText(amount);
        ((android.widget.Spinner) view(host, R.id.spinRemaraks)).setSelection(1);
        idle();
        click(host, R.id.btn_add_submit);
    }

    /**
     * Opens the plans activity the screen started, taps the row showing the text on the tab of that
     * title and hands the activity's result back to the screen.
     */
    public static void pickPlan(Host host, Class<? extends AppCompatActivity> type, String tab, String text) {
        android.content.Intent[] started = new android.content.Intent[1];
        StartSupport.waitFor(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(type.getName())) {
                started[0] = next.intent;
            }
            return started[0] != null;
        });
        AppCompatActivity plans = Robolectric.buildActivity(type, started[0]).setup().get();
        com.google.android.material.tabs.TabLayout tabs = plans.findViewById(R.id.tabs);
        int page = 0;
        while (!tabs.getTabAt(page).getText().toString().equals(tab)) {
            page++;
        }
        View shown = plans.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page).getView();
        pick(shown instanceof RecyclerView ? shown : shown.findViewById(R.id.rechargeplan_list), text);
        shadowOf(host).receiveResult(started[0], shadowOf(plans).getResultCode(), shadowOf(plans).getResultIntent());
        idle();
    }

    /** Sets the date in the date picker the view opens. */
    public static void pickDate(android.app.Activity host, int view, int year, int month, int day) {
        click(host, view);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The texts of the dialog shown last, once one is showing that holds the text. */
    public static String dialogWith(String text) {
        try {
            StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && texts(ShadowDialog.getLatestDialog()).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no dialog with " + text + "; last: " + (ShadowDialog.getLatestDialog() == null ? null : texts(ShadowDialog.getLatestDialog())));
        }
        return texts(ShadowDialog.getLatestDialog());
    }

    public static String texts(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        StartSupport.texts(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    /** The OTP of the SMS the stub sends next (waits for it). */
    public static String otp() throws Exception {
        Path sms = Path.of(System.getProperty("cscb.sms"));
        StartSupport.waitFor(() -> {
            try {
                return Files.readAllLines(sms).size() > smsSeen;
            } catch (java.io.IOException e) {
                return false;
            }
        });
        List<String> lines = Files.readAllLines(sms);
        smsSeen = lines.size();
        // let the reply of the OTP request reach the screen
        long end = System.currentTimeMillis() + 500;
        StartSupport.waitFor(() -> System.currentTimeMillis() > end);
        return lines.get(lines.size() - 1).replaceAll(".* is (\\d{6})\\..*", "$1");
    }

    private static int smsSeen;

    /** Marks the SMS sent so far as seen (at login). */
    private static void smsSeen() throws Exception {
        Path sms = Path.of(System.getProperty("cscb.sms"));
        smsSeen = Files.exists(sms) ? Files.readAllLines(sms).size() : 0;
    }
}
