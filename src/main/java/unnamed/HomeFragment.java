/*
 * Runs a banking home screen. onCreateView decrypts stored session values, builds the service menu
 * from the stored list of enabled services, and sends the account-details request, whose reply
 * goes to responseListener. That listener sorts the accounts into savings, loan, open and slider
 * lists and stores them encrypted. It then fills the account slider (and, for one bank code, a
 * recent-transfer strip) and asks LoanApiClient for loan eligibility, whose offer appears at most
 * once per 24 hours. Taps open NAS through FragmentNavigator2 with a FromWhichPage tag. Two Timers
 * auto-advance the pagers: onPause cancels them and onResume builds new ones.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.altetix.cedge.cedge.activity.HomeMainActivity;
import com.altetix.cedge.cedge.activity.LoginActivity2;
import com.altetix.cedge.cedge.activity.NAS;
import com.altetix.cedge.cedge.frag_profile.IPA;
import com.altetix.cedge.cedge.fragment.NotificationActivity;
import com.altetix.cscb.cscb.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * The listeners and lifecycle methods below read appContext, which onAttach sets, so they rely on
 * the fragment being attached before they run.
 */
public class HomeFragment extends Fragment {
    /**
     * Static, so the advertisement pager position outlives this instance and carries over to a new
     * HomeFragment; the runnable in setupAdPager wraps it back to 0 once it reaches the
     * advertisement count.
     */
    private static int adPagerIndex;
    /**
     * Static like adPagerIndex; the slider runnable in setupBanner wraps it to 0 once it reaches
     * cardAccounts.size().
     */
    private static int sliderPageIndex;
    /**
     * Savings accounts from openSavingAccounts, or a single no-account item with tag "0" when
     * there are none; its size and accountNumber decide whether the bill-pay tap skips the account
     * choice screen.
     */
    private ArrayList<ItemRecord> billPayAccounts;
    /**
     * Loan accounts from openLoanAccounts, recreated on each account reply; the success branch
     * adds no placeholder when there are no loan accounts, while the ALERT branch puts the
     * no-account item in it.
     */
    ArrayList<ItemRecord> allAccounts;
    /**
     * Accounts shown in the top slider; null until an account reply is parsed, which is why
     * onResume checks it before calling setupBanner.
     */
    private ArrayList<ItemRecord> cardAccounts;
    RelativeLayout mainImageLayout;
    /**
     * Raw staffOpenAccount array from the last successful reply; it is stored through
     * String.valueOf, which yields the text null while the field has never been assigned.
     */
    private JSONArray staffAccounts;
    CircleIndicator adIndicator;
    private ViewPager bannerPager;
    private ViewPager adPager;
    private Handler sliderHandler;
    /**
     * Holds either the logout confirmation or the camera-settings prompt, whichever was created
     * last; onDestroy dismisses whichever is showing.
     */
    private AlertDialog logoutDialog;
    /**
     * Progress dialog created by showProgressDialog for the account request; responseListener and
     * onDestroy dismiss it.
     */
    private AlertDialog progressDialog;
    private RelativeLayout balanceLayout;
    /**
     * Loan account numbers, each wrapped in double quotes so that Arrays.toString yields JSON
     * array text for the eligibility request; the array is sized to the loan count of the latest
     * reply.
     */
    String[] loanAccountNumbers;
    private Runnable sliderRunnable;
    String appCode;
    String bankAddress;
    private CircleIndicator bannerIndicator;
    private CircleIndicator secondaryIndicator;
    private String positivePayUrl;
    private String bankCode;
    private String deviceImei;
    private String accessToken;
    private NestedScrollView scrollView;
    /**
     * Parsed from the availableBalance of the only savings account; left unchanged when a reply
     * has zero or several savings accounts.
     */
    private double availableBalance;
    JSONArray serviceArray;
    private String mobileNumber;
    private String accountNumber;
    private String cifNumber;
    private boolean isExistingUser;
    private String email;
    private String themeColor;
    private String bankReferenceId;
    private FragmentNavigator2 navigator;
    private String firstName;
    private UiHelper sessionManager;
    private String lastName;
    private String updateFirstName;
    private String updateLastName;
    private String updateEmail;
    private String updateMobile;
    private String imeiNumber;
    private int ostaTpinStatus;
    private NetworkChecker networkChecker;
    RelativeLayout quickPayLayout;
    RecyclerView transactionRecycler;
    LinearLayout logoLayout;
    LinearLayout logoTextLayout;
    TextView userNameText;
    LinearLayout profileLayout;
    Button profileButton;
    ImageView profileImage;
    ImageView logoutImage;
    private String cifNo;
    ImageView notificationImage;
    private String userName;
    LinearLayout logoutLayout;
    private Context appContext;
    LinearLayout notificationLayout;
    private Timer bannerTimer;
    LinearLayout mainLayout;
    private Timer adTimer;
    private SharedPreferences prefs;
    private ArrayList<Object> sliderItems;
    private ArrayList<ItemRecord> openAccounts;
    ImageView newLogoImage;
    private int pagerIndex = 0;
    String gradientColor = "";
    private boolean isLoaded = false;
    String statusFlag = "1";
    /**
     * Fixed set; the loan-number quoting and the eligibility request are gated on one of its
     * entries, which it holds as initialised.
     */
    Set<String> enabledModules = new HashSet<>(Arrays.asList("AsPGB", "CRGB", "CSCB"));
    /**
     * Non-empty until the eligibility reply replaces it with maximum_loan_amt; the pre-approved
     * loan tap stops only when it is empty, and its value travels as the LoanAmount extra.
     */
    private String loanAmount = "2345";
    /**
     * screen_state from the eligibility reply, forwarded as the ScreenState extra when the
     * pre-approved loan entry is tapped; empty until that reply arrives.
     */
    private String screenState = "";
    private String interestRate = "";
    /**
     * Starts true and turns false only when an account reply lists loan accounts; it selects the
     * loan_accounts parameter and whether the pre-approved loan entry joins the menu.
     */
    boolean loanAccountsEmpty = true;
    private boolean isLogoutShown = false;
    /**
     * Receives the label of a tapped menu entry and compares it, ignoring case, with the same
     * string resources onCreateView used for the entries; because matching is by displayed text,
     * two entries sharing a label resolve to the first branch that matches.
     */
    private final DetailsCallback accountClickListener = new DetailsCallback() {
        @Override
        public void onItemLongClick(String value) {
        }

        @Override
        public void onItemClick(String value) {
            // Most branches only choose a tag; the shared tail puts it under extraKey and launches
            // NAS. The pre-approved loan branch changes extraKey, so that intent carries both
            // FromWhichPage and ScreenState.
            String extraKey = "FromWhichPage";
            Intent intent;
            String tag;
            if (value.equalsIgnoreCase(appContext.getString(R.string.myaccount))) {
                intent = new Intent(appContext, NAS.class);
                tag = "myaccount";
            } else if (value.equalsIgnoreCase(appContext.getString(R.string.fund_transfer)) || value.equalsIgnoreCase(appContext.getString(R.string.fund_transfer1))) {
                intent = new Intent(appContext, NAS.class);
                tag = "payment";
            } else if (value.equalsIgnoreCase(appContext.getString(R.string.edeposit))) {
                intent = new Intent(appContext, NAS.class);
                tag = "deposit";
            } else if (value.equalsIgnoreCase(appContext.getString(R.string.request))) {
                intent = new Intent(appContext, NAS.class);
                tag = "request";
            } else if (value.equalsIgnoreCase(appContext.getString(R.string.eservices))) {
                intent = new Intent(appContext, NAS.class);
                tag = "eservice";
            } else if (value.equalsIgnoreCase(appContext.getString(R.string.enquires))) {
                intent = new Intent(appContext, NAS.class);
                tag = "enquire";
            } else if (value.equalsIgnoreCase(appContext.getString(R.string.quick_transfer))) {
                intent = new Intent(appContext, NAS.class);
                tag = "quicktransfer";
            } else if (value.equalsIgnoreCase(appContext.getString(R.string.btn_imps))) {
                intent = new Intent(appContext, NAS.class);
                tag = "imps";
            } else if (value.equalsIgnoreCase(appContext.getString(R.string.rechargebillpay))) {
                intent = new Intent(appContext, NAS.class);
                tag = "billpayrechargeutitlity";
            } else if (value.equalsIgnoreCase(appContext.getString(R.string.billpayrechargeutitlity))) {
                intent = new Intent(appContext, NAS.class);
                tag = "payurecharegebillpay";
            } else if (value.equalsIgnoreCase(appContext.getString(R.string.quickpay))) {
                intent = new Intent(appContext, NAS.class);
                tag = "quickpay";
            } else if (value.equalsIgnoreCase(appContext.getString(R.string.atmcard))) {
                intent = new Intent(appContext, NAS.class);
                tag = "atmcard";
            } else if (value.equalsIgnoreCase(appContext.getString(R.string.passbook))) {
                intent = new Intent(appContext, NAS.class);
                tag = "passbook";
            } else if (value.equalsIgnoreCase(appContext.getString(R.string.mandatecancel))) {
                intent = new Intent(appContext, NAS.class);
                tag = "mandatecancel";
            } else if (value.equalsIgnoreCase(appContext.getString(R.string.preapprovedloan))) {
                // An empty loanAmount means there is no amount to offer, so the user gets a short
                // toast and no screen opens.
                if (loanAmount.isEmpty()) {
                    Toast.makeText(appContext, "Try After Sometime...", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent = new Intent(appContext, NAS.class);
                intent.putExtra("FromWhichPage", "preapprovedloan");
                intent.putExtra("LoanAmount", loanAmount);
                // Trace: with screenState "1" and loanAmount "50000" the intent carries
                // FromWhichPage=preapprovedloan and LoanAmount=50000, and the shared tail adds
                // ScreenState=1.
                tag = screenState;
                extraKey = "ScreenState";
            } else if (value.equalsIgnoreCase(appContext.getString(R.string.positivepay))) {
                // Opens the stored positive-pay link in whatever app handles ACTION_VIEW instead
                // of NAS, and returns early so the shared tail is skipped.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(positivePayUrl));
                startActivity(browserIntent);
                return;
            } else if (value.equalsIgnoreCase(appContext.getString(R.string.billpayrecharge))) {
                // With exactly one savings entry, the token and details requests start directly
                // instead of opening the account choice screen. A list holding only the "no
                // account" placeholder also has size 1 but sets no account number, so it opens
                // the choice screen.
                if (billPayAccounts.size() == 1 && accountNumber != null) {
                    fetchOstaToken();
                    return;
                }
                intent = new Intent(appContext, NAS.class);
                tag = "ostapay";
            } else if (value.equalsIgnoreCase(appContext.getString(R.string.sarvatra_bill_pay))) {
                intent = new Intent(appContext, NAS.class);
                tag = "MOB_F_SARVATRA_BBPS";
            } else {
                return;
            }
            // Reached only by branches that assigned both intent and tag; every unmatched label
            // has already returned.
            intent.putExtra(extraKey, tag);
            navigator.launch(appContext, intent);
        }
    };
    /**
     * Slider tap handler: both arguments are ignored and each tap opens the account summary page.
     */
    private final LocationPickListener summaryClickListener = new LocationPickListener() {
        @Override
        public void onItemLongClick(String s, String s1) {

        }

        @Override
        public void onItemClick(String s, String s1) {
            Intent intent = new Intent(appContext, NAS.class);
            intent.putExtra("FromWhichPage", "myaccountsummary");
            navigator.launch(appContext, intent);
        }
    };
    private final StringCallback errorListener = new StringCallback() {
        @Override
        public void accept(String responseCode) {
            // "ERROR" closes the host activity. "SUCCESS_FT_SELF" closes it and starts HomeMainActivity again.
            // Any code containing the pre-approved loan label opens the loan screen with the
            // current amount.
            if (responseCode.equalsIgnoreCase("ERROR")) {
                getActivity().finish();
            } else if (responseCode.equalsIgnoreCase("SUCCESS_FT_SELF")) {
                getActivity().finish();
                Intent intent = new Intent(appContext, HomeMainActivity.class);
                startActivity(intent);
            } else if (responseCode.contains(getString(R.string.preapprovedloan))) {
                Intent intent = new Intent(appContext, NAS.class);
                intent.putExtra("FromWhichPage", "preapprovedloan");
                intent.putExtra("LoanAmount", loanAmount);
                navigator.launch(appContext, intent);
            }
        }
    };
    private final AccountSelectListener quickPayListener = new AccountSelectListener() {
        @Override
        public void onItemLongClick(RequestParams itemRecord) {

        }

        @Override
        public void onItemClick(RequestParams itemRecord) {
            Intent intent = new Intent(appContext, NAS.class);
            intent.putExtra("FromWhichPage", "quickpay");
            // The tapped quick-pay row is handed to the next screen as JSON text, so NAS can
            // prefill the transfer from it.
            intent.putExtra("jsonQuickPayRowData", itemRecord.toJsonString());
            navigator.launch(appContext, intent);
        }
    };
    /**
     * Shared by the account-details, token and details requests. Status prefixes are checked
     * before callbackTag, so an ERROR reply is handled the same way whichever request produced it,
     * and only ALERT handling depends on the tag.
     */
    private final ApiResponseListener responseListener = new ApiResponseListener() {
        @Override
        public void onError(String s) {
            // No message is shown on error; both progress dialogs are closed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog.cancel();
            }
            DialogHelper.dismissProgressDialog();
        }

        @Override
        public void onResponse(String responseData, String callbackTag) {
            // messageCode starts as the whole reply, which also covers an empty reply, where no
            // prefix is cut.
            String messageCode = responseData;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog.cancel();
            }
            DialogHelper.dismissProgressDialog();
            // The split is at the first space only, so "ALERT: Session expired" gives "ALERT:" and
            // "Session expired"; the second part, with colons stripped, is the text of the ALERT
            // and LOGOUT dialogs below.
            String[] messageParts = responseData.split(" ", 2);
            // The status prefix of the response is its first 5 or 7 characters
            if (responseData.length() > 0) {
                // Trace: "ERROR" (5 chars) stays "ERROR"; "ALERT: No data" gives "ALERT: "; "OK"
                // stays "OK" because Math.min caps the end at the length.
                if (responseData.length() == 5) {
                    messageCode = responseData.substring(0, 5);
                } else {
                    messageCode = responseData.substring(0, Math.min(7, responseData.length()));
                }
            }
            // Only the prefix is tested, so a JSON reply with "alert" somewhere in its body but
            // not in its first 7 characters is not taken for an alert.
            if (messageCode.toLowerCase().contains("ALERT".toLowerCase())) {
                // Token and details replies show the alert and stop here; the account-details
                // reply is refined by the branches below.
                if (!callbackTag.equalsIgnoreCase("getAllAccountDetails_MOB")) {
                    DialogHelper.showResponseWithBankError(errorListener, sessionManager, themeColor, appContext,
                            (messageParts.length > 1 ? messageParts[1] : responseData).replace(":", ""), "ALERT");
                    return;
                } else if (responseData.toLowerCase().contains("BAD REQUEST".toLowerCase()) || responseData
                        .toLowerCase().contains("SESSION TIMEOUT".toLowerCase())) {
                    // Bad-request or session-timeout text ends the session through the LOGOUT
                    // dialog type instead of a plain alert.
                    DialogHelper.showResponseWithBankError(errorListener, sessionManager, themeColor, appContext,
                            (messageParts.length > 1 ? messageParts[1] : responseData).replace(":", ""), "LOGOUT");
                    return;
                } else if (responseData.toLowerCase().contains("please contact branch")) {
                    // Shows the full reply text, then falls out of the branch chain with nothing
                    // stored.
                    DialogHelper.showResponseWithBankError(errorListener, sessionManager, themeColor, appContext,
                            responseData, "ALERT");
                } else {
                    // No accounts: store placeholder lists
                    balanceLayout.setVisibility(View.GONE);
                    // Placeholder branch: each of the four lists gets the same no-account item
                    // with tag "0", so screens reading the stored lists find one entry rather than
                    // none.
                    openAccounts = new ArrayList<>();
                    billPayAccounts = new ArrayList<>();
                    ArrayList<ItemRecord> allAccountList = new ArrayList<>();
                    ArrayList<ItemRecord> savingAccountList = new ArrayList<>();
                    allAccounts = new ArrayList<>();
                    ItemRecord dummyItem = new ItemRecord();
                    dummyItem.setSortKey(getString(R.string.noaccountnumber));
                    dummyItem.setTag("0");
                    allAccountList.add(dummyItem);
                    allAccounts.add(dummyItem);
                    openAccounts.add(dummyItem);
                    billPayAccounts.add(dummyItem);
                    // Writes to the default preference file under fixed key names; apply saves in
                    // the background without blocking this callback.
                    SharedPreferences prefsEditor = PreferenceManager.getDefaultSharedPreferences(appContext);
                    SharedPreferences.Editor editor = prefsEditor.edit();
                    Gson objectMapper = new Gson();
                    try {
                        String openAccountsJson = objectMapper.toJson(openAccounts);
                        String allAccountListJson = objectMapper.toJson(allAccountList);
                        String staffAccountsJson = String.valueOf(staffAccounts);
                        // This list is stored in ArrayList.toString form, not through the
                        // Gson like the lists above.
                        String billPayAccountsJson = String.valueOf(billPayAccounts);
                        // Each value is encrypted with a key derived from the Android ID and the
                        // hashed device ID, the same derivation onCreateView uses to decrypt, so
                        // reading the values back needs those two identifiers.
                        CryptoHelper cryptoHelper = new CryptoHelper();
                        String encryptedOpenAccounts = cryptoHelper.encrypt(openAccountsJson, CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashDeviceId(UiHelper.getDeviceId(appContext))));
                        String encryptedAllAccounts = cryptoHelper.encrypt(allAccountListJson, CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashDeviceId(UiHelper.getDeviceId(appContext))));
                        String encryptedStaffAccounts = cryptoHelper.encrypt(staffAccountsJson, CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashDeviceId(UiHelper.getDeviceId(appContext))));
                        String encryptedBillPayAccounts = cryptoHelper.encrypt(billPayAccountsJson, CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashDeviceId(UiHelper.getDeviceId(appContext))));
                        editor.putString("allAccountlistnumber", encryptedOpenAccounts);
                        editor.putString("saving_accountnumberlist", encryptedAllAccounts);
                        editor.putString("allstaffaccounts", encryptedStaffAccounts);
                        editor.putString("allsavinglistnumber1", encryptedBillPayAccounts);
                        editor.apply();
                    } catch (Exception exception) {
                        // An encryption failure lands here before apply, so none of the four
                        // values is written.
                        return;
                    }
                }
            } else if (messageCode.toLowerCase().contains("ERROR".toLowerCase())) {
                // Any reply whose prefix contains ERROR, for any request, shows the whole reply in
                // an ERROR dialog with errorListener as its callback.
                DialogHelper.showResponseWithBankError(errorListener, sessionManager, themeColor, appContext,
                        responseData, "ERROR");
                return;
            } else if (callbackTag.equalsIgnoreCase("fetch_OstaDetails_MOB")) {
                try {
                    // Each getString and getBoolean throws when its key is absent; the catch then
                    // returns, leaving the fields read before the missing key updated and the rest
                    // unchanged. For example, a reply without email updates only accountNumber,
                    // firstName and cifNumber.
                    JSONObject jsonOstaResponse = new JSONObject(responseData);
                    accountNumber = jsonOstaResponse.getString("accountNumber");
                    firstName = jsonOstaResponse.getString("firstName");
                    cifNumber = jsonOstaResponse.getString("cifNumber");
                    email = jsonOstaResponse.getString("email");
                    lastName = jsonOstaResponse.getString("lastName");
                    imeiNumber = jsonOstaResponse.getString("imeiNumber");
                    // optString, so a missing bankReferenceId becomes an empty string instead of
                    // aborting the parse.
                    bankReferenceId = jsonOstaResponse.optString("bankReferenceId");
                    mobileNumber = jsonOstaResponse.getString("mobileNumber");
                    updateFirstName = jsonOstaResponse.getString("updateFirstName");
                    updateLastName = jsonOstaResponse.getString("updateLastName");
                    updateEmail = jsonOstaResponse.getString("updateEmail");
                    updateMobile = jsonOstaResponse.getString("updateMobile");
                    isExistingUser = jsonOstaResponse.getBoolean("isExistingUser");
                    // ostaTpinStatus arrives as text; a non-numeric value throws
                    // NumberFormatException, which is caught like a missing key, after the fields
                    // above are already set.
                    ostaTpinStatus = Integer.parseInt(jsonOstaResponse.getString("ostaTpinStatus"));
                } catch (Exception ignored) {
                    return;
                }
            } else if (callbackTag.equalsIgnoreCase("getOstaToken_MOB")) {
                // Second step of the chain started by fetchOstaToken: the raw reply replaces
                // accessToken, then the details request goes out with this same listener.
                accessToken = responseData;
                fetchOstaDetails();
            } else {
                // Account-details success branch. Every list is recreated first, so a repeated
                // reply never appends to the previous one.
                openAccounts = new ArrayList<>();
                billPayAccounts = new ArrayList<>();
                cardAccounts = new ArrayList<>();
                ArrayList<ItemRecord> allAccountList = new ArrayList<>();
                ArrayList<ItemRecord> closedAccountList = new ArrayList<>();
                allAccounts = new ArrayList<>();
                ArrayList<ItemRecord> itemAccounts = new ArrayList<>();
                // The raw reply text goes to AppPreferences before any check, so it is kept even
                // when the device check below rejects the reply.
                AppPreferences.setAccountListJson(appContext, responseData);
                try {
                    JSONObject jsonResponse = new JSONObject(responseData);
                    CryptoHelper cryptoHelper = new CryptoHelper();
                    // Mobile number and token are encrypted and stored before the device check. A
                    // missing mobileNumber becomes an empty string, but a missing token throws,
                    // and the outer catch then skips everything after it.
                    String encryptedMobileNumber = cryptoHelper.encrypt(jsonResponse.optString("mobileNumber"), CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashDeviceId(UiHelper.getDeviceId(appContext))));
                    AppPreferences.setMobileno(appContext, encryptedMobileNumber);
                    String encryptedToken = cryptoHelper.encrypt(jsonResponse.getString("token"), CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashDeviceId(UiHelper.getDeviceId(appContext))));
                    AppPreferences.setToken(appContext, encryptedToken);
                    // The response must belong to this device
                    if (!jsonResponse.getString("imeiNumber").equalsIgnoreCase(deviceImei)) {
                        // deviceImei was decrypted in onCreateView; a mismatch ends the session
                        // through the LOGOUT dialog before any account list is built or stored.
                        DialogHelper.showResponseWithBankError(errorListener, sessionManager, themeColor, appContext,
                                getString(R.string.somethingwrongdata), "LOGOUT");
                        return;
                    }
                    // The result is discarded, but the key must still be present: a missing array
                    // throws JSONException, the outer catch absorbs it, and no list is stored or
                    // shown. The five arrays below follow the same rule.
                    jsonResponse.getJSONArray("openOtherAccounts");
                    JSONArray jsonLoanAccounts = jsonResponse.getJSONArray("openLoanAccounts");
                    // jsonArray and openSavingAccounts are two reads of the same
                    // openSavingAccounts key; the first feeds allAccountList and the
                    // single-account check, the second billPayAccounts.
                    JSONArray jsonArray = jsonResponse.getJSONArray("openSavingAccounts");
                    JSONArray allClosedAccounts = jsonResponse.getJSONArray("allClosedAccounts");
                    JSONArray allOpenAccounts = jsonResponse.getJSONArray("allOpenAccounts");
                    staffAccounts = jsonResponse.getJSONArray("staffOpenAccount");
                    JSONArray openSavingAccounts = jsonResponse.getJSONArray("openSavingAccounts");
                    Log.i("RR", "jsonArray_openSavingAccounts" + jsonArray);
                    if (jsonArray.length() > 0) {
                        balanceLayout.setVisibility(View.VISIBLE);
                        // allAccountList starts with a select-account prompt carrying tag "0" and
                        // then holds one entry per savings account, so two savings accounts give
                        // three items.
                        ItemRecord selectAccountItem = new ItemRecord();
                        selectAccountItem.setSortKey(getString(R.string.select_ac_no));
                        selectAccountItem.setTag("0");
                        allAccountList.add(selectAccountItem);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each JSON field goes to a fixed ItemRecord setter, for example
                            // accountNumber to setSortKey and availableBalance to setTag. Screens
                            // reading the stored lists depend on this mapping, which all four
                            // account loops share, apart from the two status fields set only in
                            // the billPayAccounts loop.
                            ItemRecord itemRecord = new ItemRecord();
                            JSONObject jsonAccount = jsonArray.getJSONObject(i);
                            itemRecord.setSortKey(jsonAccount.optString("accountNumber").trim());
                            itemRecord.setUrl(jsonAccount.optString("accountDescription").trim());
                            itemRecord.setKind(jsonAccount.optString("accountDescription").trim());
                            itemRecord.setName(jsonAccount.optString("approvedAmount").trim());
                            itemRecord.setGroup(jsonAccount.optString("currentBalance").trim());
                            itemRecord.setSize(jsonAccount.optString("accountStatus").trim());
                            itemRecord.setTitle(jsonAccount.optString("branchCode").trim());
                            itemRecord.setRegion(jsonAccount.optString("matDate").trim());
                            itemRecord.setStatus(jsonAccount.optString("matAmount").trim());
                            itemRecord.setSubtitle(jsonAccount.optString("productCode"));
                            itemRecord.setSource(jsonAccount.optString("accountTypeCode"));
                            itemRecord.setType(jsonAccount.optString("totalAmount"));
                            itemRecord.setTag(jsonAccount.optString("availableBalance").trim());

                            allAccountList.add(itemRecord);
                        }
                    } else {
                        ItemRecord selectAccountItem = new ItemRecord();
                        selectAccountItem.setSortKey(getString(R.string.noaccountnumber));
                        selectAccountItem.setTag("0");
                        allAccountList.add(selectAccountItem);
                    }
                    if (jsonLoanAccounts.length() > 0) {
                        loanAccountsEmpty = false;
                        // Sized to the loan count; its entries are filled only when the module set
                        // holds the checked entry, which it does as initialised.
                        loanAccountNumbers = new String[jsonLoanAccounts.length()];
                        for (int i = 0; i < jsonLoanAccounts.length(); i++) {
                            ItemRecord itemRecord = new ItemRecord();
                            JSONObject jsonAccount = jsonLoanAccounts.getJSONObject(i);
                            if (enabledModules.contains("CSCB")) {
                                // Trace: loan accounts 1001 and 1002 become the strings "1001" and
                                // "1002" with their quotes included, so Arrays.toString later
                                // gives ["1001", "1002"].
                                loanAccountNumbers[i] = "\"" + jsonAccount.optString("accountNumber").trim() + "\"";
                            }
                            itemRecord.setSortKey(jsonAccount.optString("accountNumber").trim());
                            itemRecord.setUrl(jsonAccount.optString("accountDescription").trim());
                            itemRecord.setKind(jsonAccount.optString("accountDescription").trim());
                            itemRecord.setName(jsonAccount.optString("approvedAmount").trim());
                            itemRecord.setGroup(jsonAccount.optString("currentBalance").trim());
                            itemRecord.setTag(jsonAccount.optString("availableBalance").trim());
                            itemRecord.setSize(jsonAccount.optString("accountStatus").trim());
                            itemRecord.setTitle(jsonAccount.optString("branchCode").trim());
                            itemRecord.setRegion(jsonAccount.optString("matDate").trim());
                            itemRecord.setStatus(jsonAccount.optString("matAmount").trim());
                            itemRecord.setSubtitle(jsonAccount.optString("productCode"));
                            itemRecord.setSource(jsonAccount.optString("accountTypeCode"));
                            itemRecord.setType(jsonAccount.optString("totalAmount"));

                            allAccounts.add(itemRecord);
                        }
                    }
                    // Runs after the loan loop so that loanAccountsEmpty and loanAccountNumbers
                    // reflect this reply; the eligibility reply is handled inside
                    // requestLoanEligibility, not here.
                    if (enabledModules.contains("CSCB")) {
                        requestLoanEligibility();
                    }
                    // openAccounts holds every open account, or the no-account item with tag "0"
                    // when the array is empty; closed accounts below follow the same rule.
                    if (allOpenAccounts.length() > 0) {
                        for (int i = 0; i < allOpenAccounts.length(); i++) {
                            ItemRecord itemRecord = new ItemRecord();
                            JSONObject jsonAccount = allOpenAccounts.getJSONObject(i);
                            itemRecord.setSortKey(jsonAccount.optString("accountNumber").trim());
                            itemRecord.setUrl(jsonAccount.optString("accountDescription").trim());
                            itemRecord.setKind(jsonAccount.optString("accountDescription").trim());
                            itemRecord.setName(jsonAccount.optString("approvedAmount").trim());
                            itemRecord.setGroup(jsonAccount.optString("currentBalance").trim());
                            itemRecord.setTag(jsonAccount.optString("availableBalance").trim());
                            itemRecord.setSize(jsonAccount.optString("accountStatus").trim());
                            itemRecord.setTitle(jsonAccount.optString("branchCode").trim());
                            itemRecord.setRegion(jsonAccount.optString("matDate").trim());
                            itemRecord.setStatus(jsonAccount.optString("matAmount").trim());
                            itemRecord.setSubtitle(jsonAccount.optString("productCode"));
                            itemRecord.setSource(jsonAccount.optString("accountTypeCode"));
                            itemRecord.setType(jsonAccount.optString("totalAmount"));

                            openAccounts.add(itemRecord);
                        }
                    } else {
                        ItemRecord closedAccounts = new ItemRecord();
                        closedAccounts.setSortKey(getString(R.string.noaccountnumber));
                        closedAccounts.setTag("0");
                        openAccounts.add(closedAccounts);
                    }
                    if (allClosedAccounts.length() > 0) {
                        for (int i = 0; i < allClosedAccounts.length(); i++) {
                            ItemRecord itemRecord = new ItemRecord();
                            JSONObject jsonAccount = allClosedAccounts.getJSONObject(i);
                            itemRecord.setSortKey(jsonAccount.optString("accountNumber").trim());
                            itemRecord.setUrl(jsonAccount.optString("accountDescription").trim());
                            itemRecord.setKind(jsonAccount.optString("accountDescription").trim());
                            itemRecord.setName(jsonAccount.optString("approvedAmount").trim());
                            itemRecord.setGroup(jsonAccount.optString("currentBalance").trim());
                            itemRecord.setTag(jsonAccount.optString("availableBalance").trim());
                            itemRecord.setSize(jsonAccount.optString("accountStatus").trim());
                            itemRecord.setTitle(jsonAccount.optString("branchCode").trim());
                            itemRecord.setRegion(jsonAccount.optString("matDate").trim());
                            itemRecord.setStatus(jsonAccount.optString("matAmount").trim());
                            itemRecord.setSubtitle(jsonAccount.optString("productCode"));
                            itemRecord.setSource(jsonAccount.optString("accountTypeCode"));
                            itemRecord.setType(jsonAccount.optString("totalAmount"));

                            closedAccountList.add(itemRecord);
                        }
                    } else {
                        ItemRecord closedAccounts = new ItemRecord();
                        closedAccounts.setSortKey(getString(R.string.noaccountnumber));
                        closedAccounts.setTag("0");
                        closedAccountList.add(closedAccounts);
                    }
                    if (openSavingAccounts.length() > 0) {
                        // Single-account shortcut: only with exactly one savings account are
                        // accountNumber and availableBalance set, which lets the bill-pay tap
                        // start fetchOstaToken directly. A missing key throws in getString and
                        // non-numeric text throws in parseDouble, and either aborts the rest
                        // through the outer catch.
                        if (jsonArray.length() == 1) {
                            accountNumber = jsonArray.getJSONObject(0).getString("accountNumber").trim();
                            String availBalance = jsonArray.getJSONObject(0).getString("availableBalance").trim();
                            availableBalance = Double.parseDouble(availBalance);
                        }
                        for (int i = 0; i < openSavingAccounts.length(); i++) {
                            ItemRecord itemAccount = new ItemRecord();
                            JSONObject savingAccount = openSavingAccounts.getJSONObject(i);
                            itemAccount.setSortKey(savingAccount.optString("accountNumber").trim());
                            itemAccount.setUrl(savingAccount.optString("accountDescription").trim());
                            itemAccount.setKind(savingAccount.optString("accountDescription").trim());
                            itemAccount.setName(savingAccount.optString("approvedAmount").trim());
                            itemAccount.setGroup(savingAccount.optString("currentBalance").trim());
                            itemAccount.setTag(savingAccount.optString("availableBalance").trim());
                            itemAccount.setSize(savingAccount.optString("accountStatus").trim());
                            itemAccount.setTitle(savingAccount.optString("branchCode").trim());
                            itemAccount.setRegion(savingAccount.optString("matDate").trim());
                            itemAccount.setStatus(savingAccount.optString("matAmount").trim());
                            itemAccount.setVersion(savingAccount.optString("availabaleBalanceStatus"));
                            itemAccount.setAuthor(savingAccount.optString("currentBalanceStatus"));
                            itemAccount.setSubtitle(savingAccount.optString("productCode"));
                            itemAccount.setSource(savingAccount.optString("accountTypeCode"));
                            itemAccount.setType(savingAccount.optString("totalAmount"));

                            billPayAccounts.add(itemAccount);
                        }
                    } else {
                        ItemRecord closedAccounts = new ItemRecord();
                        closedAccounts.setSortKey(getString(R.string.noaccountnumber));
                        closedAccounts.setTag("0");
                        billPayAccounts.add(closedAccounts);
                    }
                    // Accounts shown in the slider depend on the bank
                    if (bankCode.equalsIgnoreCase("APGVB")) {
                        // For the first bank code tested, the slider shows savings accounts
                        // followed by loan accounts; two savings accounts and one loan account
                        // give three cards, which is enough for setupBanner to auto-scroll.
                        cardAccounts.addAll(billPayAccounts);
                        cardAccounts.addAll(allAccounts);
                    } else if (bankCode.equalsIgnoreCase("ADCB")) {
                        // Here the slider shows every open account, or the no-account item.
                        cardAccounts.addAll(openAccounts);
                    } else if (bankCode.equalsIgnoreCase("GSCB") && jsonArray.length() == 0) {
                        // For this bank code, open accounts are used only when the reply had no
                        // savings accounts; with savings accounts, control drops to the default
                        // below.
                        cardAccounts.addAll(openAccounts);
                    } else {
                        // Default: savings accounts, or the single no-account item when there are
                        // none.
                        cardAccounts.addAll(billPayAccounts);
                    }
                    Log.i("RR", "sliderAccountNumber" + cardAccounts.size());
                    Gson objectMapper = new Gson();
                    String openAccountsJson = objectMapper.toJson(openAccounts);
                    String allAccountListJson = objectMapper.toJson(allAccountList);
                    String staffAccountsJson = String.valueOf(staffAccounts);
                    String billPayAccountsJson = String.valueOf(billPayAccounts);
                    String cardAccountsJson = objectMapper.toJson(billPayAccounts);
                    // The five values are encrypted with one derived key before any setter runs,
                    // so an encryption failure jumps to the outer catch with none of the five
                    // stored.
                    String encryptedOpenAccounts = cryptoHelper.encrypt(openAccountsJson, CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashDeviceId(UiHelper.getDeviceId(appContext))));
                    String encryptedAllAccounts = cryptoHelper.encrypt(allAccountListJson, CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashDeviceId(UiHelper.getDeviceId(appContext))));
                    String encryptedStaffAccounts = cryptoHelper.encrypt(staffAccountsJson, CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashDeviceId(UiHelper.getDeviceId(appContext))));
                    String encryptedBillPayAccounts = cryptoHelper.encrypt(billPayAccountsJson, CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashDeviceId(UiHelper.getDeviceId(appContext))));
                    String encryptedCardAccounts = cryptoHelper.encrypt(cardAccountsJson, CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashDeviceId(UiHelper.getDeviceId(appContext))));
                    AppPreferences.setAllAccountlistnumber(appContext, encryptedOpenAccounts);
                    AppPreferences.setSavingAccountnumberlist(appContext, encryptedAllAccounts);
                    AppPreferences.setAllstaffaccounts(appContext, encryptedStaffAccounts);
                    AppPreferences.setAllsavinglistnumber1(appContext, encryptedBillPayAccounts);
                    AppPreferences.setSavingAccountListJson(appContext, encryptedCardAccounts);
                    // Only for one bank code is the transfer strip built; any failure inside, such
                    // as a missing transactionHistoryDetailsList, hides the strip and leaves the
                    // slider setup below unaffected.
                    if (bankCode.equalsIgnoreCase("CEDGE1")) {
                        try {
                            JSONArray transactionHistoryArray = jsonResponse.getJSONArray("transactionHistoryDetailsList");
                            ArrayList<TransactionItem> transactionItems = new ArrayList<>();
                            if (transactionHistoryArray.length() > 0) {
                                quickPayLayout.setVisibility(View.VISIBLE);
                                transactionRecycler.setVisibility(View.VISIBLE);
                                for (int i = 0; i < transactionHistoryArray.length(); i++) {
                                    TransactionItem transactionItem = new TransactionItem();
                                    JSONObject transactionObject = transactionHistoryArray.getJSONObject(i);
                                    transactionItem.setRawJson(transactionObject.toString());
                                    transactionItem.setTransactionType(transactionObject.optString("transactionType"));
                                    transactionItem.setFromAccount(transactionObject.optString("fromAccount"));
                                    transactionItem.setToAccount(transactionObject.optString("toAccount"));
                                    transactionItem.setRequestDate(transactionObject.optString("requestDate"));
                                    transactionItem.setAmount(transactionObject.optString("amount"));
                                    transactionItem.setBeneficiaryAccountType(transactionObject.optString("beneficiaryAccountType"));
                                    transactionItem.setBeneficiaryName(transactionObject.optString("beneficiaryName"));
                                    transactionItem.setBeneficiaryTransferLimit(transactionObject.optString("beneficiaryTransferLimit"));
                                    transactionItem.setIfscCode(transactionObject.optString("IFSCCode"));

                                    transactionItems.add(transactionItem);
                                    // The list is sorted and reversed after each addition; the
                                    // last pass sorts all items before reversing, so the strip
                                    // ends in the reverse of TransactionItem.comparator order.
                                    Collections.sort(transactionItems, TransactionItem.comparator);
                                    Collections.reverse(transactionItems);
                                }
                            } else {
                                quickPayLayout.setVisibility(View.GONE);
                                transactionRecycler.setVisibility(View.GONE);
                            }
                            // Horizontal layout; the adapter is attached even for an empty list,
                            // while the strip stays hidden.
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false);
                            transactionRecycler.setLayoutManager(linearLayoutManager);
                            TransactionAdapter transactionAdapter = new TransactionAdapter(transactionItems, quickPayListener);
                            transactionRecycler.setAdapter(transactionAdapter);
                        } catch (Exception ex) {
                            quickPayLayout.setVisibility(View.GONE);
                            transactionRecycler.setVisibility(View.GONE);
                        }
                    }
                    // Reached only after every list is stored, so the slider reads the
                    // cardAccounts just built; any earlier exception skips it.
                    setupBanner();
                } catch (Exception e) {
                    // Any JSON or encryption failure ends handling silently; both progress dialogs
                    // were already dismissed at the top of onResponse.
                    e.getMessage();
                }
            }

        }
    };

    @Override
    public void onAttach(Context context) {
        // Stored before super.onAttach; showProgressDialog later casts this context to Activity,
        // which holds while the fragment is attached to an activity.
        appContext = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: the theme colour and decrypted session values must be loaded before
        // loadAccountDetails sends cifNo and accessToken, and before views are coloured with
        // themeColor.
        View view = inflater.inflate(R.layout.frag_homemain, container, false);
        sessionManager = new UiHelper();
        BankLogoHelper logoHelper = new BankLogoHelper();
        navigator = new FragmentNavigator2();
        themeColor = AppPreferences.getHeaderlight(appContext);
        gradientColor = AppPreferences.getGradientmiddle(appContext);
        networkChecker = new NetworkChecker();
        logoTextLayout = (LinearLayout) view.findViewById(R.id.llay_logotext);
        logoLayout = (LinearLayout) view.findViewById(R.id.llaylogo);
        scrollView = (NestedScrollView) view.findViewById(R.id.scrolview);
        RelativeLayout bankHeaderLayout = (RelativeLayout) view.findViewById(R.id.bankname_rlay);
        bannerIndicator = (CircleIndicator) view.findViewById(R.id.indicator);
        secondaryIndicator = (CircleIndicator) view.findViewById(R.id.indicator_new);
        bannerPager = (ViewPager) view.findViewById(R.id.pager);
        adPager = (ViewPager) view.findViewById(R.id.adviresementpager);
        balanceLayout = (RelativeLayout) view.findViewById(R.id.rlay_balance);
        ImageView bankLogoImage = (ImageView) view.findViewById(R.id.img_logo);
        ImageView bankLogoAltImage = (ImageView) view.findViewById(R.id.cimg_logo);
        TextView lastLoginText = (TextView) view.findViewById(R.id.text_lastlogin);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.card_view_recycler_list);
        logoutImage = (ImageView) view.findViewById(R.id.logout);
        notificationImage = (ImageView) view.findViewById(R.id.notification);
        logoutLayout = (LinearLayout) view.findViewById(R.id.llaylogout);
        notificationLayout = (LinearLayout) view.findViewById(R.id.llaynotification);
        TextView bankNameText = (TextView) view.findViewById(R.id.text_bankname);
        quickPayLayout = (RelativeLayout) view.findViewById(R.id.rlay_quickpay);
        transactionRecycler = (RecyclerView) view.findViewById(R.id.recycle_transac_list);
        userNameText = (TextView) view.findViewById(R.id.textuserName);
        profileLayout = (LinearLayout) view.findViewById(R.id.llayprofile);
        profileButton = (Button) view.findViewById(R.id.btn_userprofile);
        profileImage = (ImageView) view.findViewById(R.id.img_profile);
        mainLayout = (LinearLayout) view.findViewById(R.id.llayMain1);
        // Starts the screen scrolled to the top; onResume repeats this.
        scrollView.fullScroll(View.FOCUS_UP);
        mainImageLayout = (RelativeLayout) view.findViewById(R.id.layMainImage);
        newLogoImage = (ImageView) view.findViewById(R.id.imgnewlogo);
        TextView bankAddressText = (TextView) view.findViewById(R.id.text_bankaddress);
        adIndicator = (CircleIndicator) view.findViewById(R.id.adviresementindicator);
        CryptoHelper encrDecr = new CryptoHelper();
        // Each value is decrypted with the device-derived key; the first failure skips the
        // remaining decrypts and is ignored, so bankCode, deviceImei, cifNo, userName or
        // accessToken can stay null.
        try {
            bankCode = encrDecr.decrypt(AppPreferences.getBankCode(appContext), CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashDeviceId(UiHelper.getDeviceId(appContext))));
            bankNameText.setText(encrDecr.decrypt(AppPreferences.getAppBankname(appContext), CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashDeviceId(UiHelper.getDeviceId(appContext)))));
            deviceImei = encrDecr.decrypt(AppPreferences.getMobileimei(appContext), CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashDeviceId(UiHelper.getDeviceId(appContext))));
            cifNo = encrDecr.decrypt(AppPreferences.getCifnumber(appContext), CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashDeviceId(UiHelper.getDeviceId(appContext))));
            userName = encrDecr.decrypt(AppPreferences.getFirstlastname(appContext), CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashDeviceId(UiHelper.getDeviceId(appContext))));
            accessToken = encrDecr.decrypt(AppPreferences.getToken(appContext), CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashDeviceId(UiHelper.getDeviceId(appContext))));
        } catch (Exception ignore) {
        }
        appCode = AppPreferences.getMpinValidUpTo(appContext);
        bankAddress = AppPreferences.getTpinValidUpTo(appContext);
        logoHelper.loadBankLogo("CSCB", bankLogoImage, appContext, bankLogoAltImage);
        // The advertisement pager runs only when the stored advertisement count is not "0";
        // setupAdPager also creates adTimer, which onResume uses as the sign that ads are on.
        if (!AppPreferences.getBankAdvisetmentCount(appContext).equalsIgnoreCase("0")) {
            mainImageLayout.setVisibility(View.VISIBLE);
            setupAdPager();
        }
        // Margins are plain pixel values, 10 px, written into the existing layout params.
        ViewGroup.MarginLayoutParams logoLayParms = (ViewGroup.MarginLayoutParams) mainLayout.getLayoutParams();
        logoLayParms.topMargin = 10;
        logoLayParms.bottomMargin = 10;
        profileLayout.setVisibility(View.GONE);
        bankHeaderLayout.setBackgroundColor(Color.parseColor(themeColor));
        logoTextLayout.setVisibility(View.VISIBLE);
        logoLayout.setVisibility(View.GONE);
        Log.i("RR", "ONCREATE FRAGEMENT****");
        // Sends the account request; its result is handled in responseListener, not in this
        // method, which goes on to build the menu.
        loadAccountDetails();
        logoHelper.resetBankTitle(bankAddressText);
        // Shows the last login time when one is stored; when it is null or empty the label falls
        // back to a greeting built from userName.
        if (AppPreferences.getLoglasttime(appContext) != null && !AppPreferences.getLoglasttime(appContext).isEmpty()) {
            lastLoginText.setText(getString(R.string.text_lastlogin, AppPreferences.getLoglasttime(appContext)));
        } else {
            lastLoginText.setText(getString(R.string.text_username, userName));
        }
        sessionManager.applyTitleStyle(appContext, bankNameText);
        sessionManager.applyButtonTheme(profileButton, themeColor);
        lastLoginText.setTextColor(Color.parseColor(themeColor));
        userNameText.setText(userName);
        userNameText.setTextColor(Color.parseColor(themeColor));
        // The same encrypted service list is decrypted again by saveNeftFlag and
        // saveImpsBeneficiaryFlag at the end of this method.
        String encryptedServices = AppPreferences.getAlluserservice(appContext);
        Set<String> serviceCategories = new HashSet<>();
        try {
            String decryptedServices = encrDecr.decrypt(encryptedServices, CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashDeviceId(UiHelper.getDeviceId(appContext))));
            JSONArray servicesArray = new JSONArray(decryptedServices);
            serviceArray = servicesArray;
            // Map each enabled service to its menu category
            for (int i = 0; i < servicesArray.length(); i++) {
                // Each service code maps to a category number; codes not listed add nothing, and
                // the HashSet keeps one copy per category. Example: MOB_F_FT_NEFT,
                // MOB_F_FT_IMPS_P2A and MOB_EPassbook give the set {"2", "10"}.
                if (servicesArray.get(i).toString().equalsIgnoreCase("MOB_NF_AccountSummary") || servicesArray.get(i).toString().equalsIgnoreCase("MOB_NF_AccountStatementDispaly")) {
                    serviceCategories.add("1");
                } else if (servicesArray.get(i).toString().equalsIgnoreCase("MOB_F_FT_OwnAccount") || servicesArray.get(i).toString().equalsIgnoreCase("MOB_F_FT_WithinBank") || servicesArray.get(i).toString().equalsIgnoreCase("MOB_F_FT_NEFT") || servicesArray.get(i).toString().equalsIgnoreCase("MOB_F_FT_RTGS") || servicesArray.get(i).toString().equalsIgnoreCase("MOB_F_FT_IMPS_P2A") || servicesArray.get(i).toString().equalsIgnoreCase("MOB_F_FT_IMPS_P2P")) {
                    serviceCategories.add("2");
                } else if (servicesArray.get(i).toString().equalsIgnoreCase("MOB_F_FT_IntraBank_Quick_Transfer") || servicesArray.get(i).toString().equalsIgnoreCase("MOB_F_FT_InterBank_Quick_Transfer")) {
                    serviceCategories.add("3");
                } else if (servicesArray.get(i).toString().equalsIgnoreCase("MOB_NF_APY_Enrol") || servicesArray.get(i).toString().equalsIgnoreCase("MOB_NF_AadharLinking") || servicesArray.get(i).toString().equalsIgnoreCase("MOB_NF_GenerateGreenPin") || servicesArray.get(i).toString().equalsIgnoreCase("MOB_NF_ATMCardLimitChange") || servicesArray.get(i).toString().equalsIgnoreCase("MOB_NF_ATMCardBlock") || servicesArray.get(i).toString().equalsIgnoreCase("MOB_NF_ATMActivateDeActivate")) {
                    serviceCategories.add("4");
                } else if (servicesArray.get(i).toString().equalsIgnoreCase("MOB_NF_BillDeskRaiseComplaints") || servicesArray.get(i).toString().equalsIgnoreCase("MOB_F_PostPaidService") || servicesArray.get(i).toString().equalsIgnoreCase("MOB_F_BillPayHistory") || servicesArray.get(i).toString().equalsIgnoreCase("MOB_F_MobileRecharge") || servicesArray.get(i).toString().equalsIgnoreCase("MOB_F_DTHRecharge")) {
                    serviceCategories.add("5");
                } else if (servicesArray.get(i).toString().equalsIgnoreCase("MOB_F_Osta")) {
                    serviceCategories.add("6");
                } else if (servicesArray.get(i).toString().equalsIgnoreCase("MOB_F_RecDeposit") || servicesArray.get(i).toString().equalsIgnoreCase("MOB_F_FixedDeposit") || servicesArray.get(i).toString().equalsIgnoreCase("MOB_F_ETaxSaverDepositAccount") || servicesArray.get(i).toString().equalsIgnoreCase("MOB_F_RecDeposit") || servicesArray.get(i).toString().equalsIgnoreCase("MOB_F_NomineeRegistration")) {
                    serviceCategories.add("7");
                } else if (servicesArray.get(i).toString().equalsIgnoreCase("MOB_NF_TDSEnquiry") || servicesArray.get(i).toString().equalsIgnoreCase("MOB_F_SpendAnalizer")) {
                    serviceCategories.add("8");
                } else if (servicesArray.get(i).toString().equalsIgnoreCase("MOB_NF_ChequeBookRequest") || servicesArray.get(i).toString().equalsIgnoreCase("MOB_NF_StopOrRemoveChequeStatus") || servicesArray.get(i).toString().equalsIgnoreCase("MOB_NF_DepositChequeStatus") || servicesArray.get(i).toString().equalsIgnoreCase("MOB_NF_SetStopOnCheque") || servicesArray.get(i).toString().equalsIgnoreCase("MOB_NF_RemoveStopOnCheque") || servicesArray.get(i).toString().equalsIgnoreCase("MOB_NF_MMIDGeneration") || servicesArray.get(i).toString().equalsIgnoreCase("MOB_F_SetStandingInstruction") || servicesArray.get(i).toString().equalsIgnoreCase("MOB_F_SetStandingInstructionEnquiry") || servicesArray.get(i).toString().equalsIgnoreCase("MOB_NF_NewATMCardRequest") || servicesArray.get(i).toString().equalsIgnoreCase("MOB_NF_RE_KYC")) {
                    serviceCategories.add("9");
                } else if (servicesArray.get(i).toString().equalsIgnoreCase("MOB_EPassbook")) {
                    serviceCategories.add("10");
                } else if (servicesArray.get(i).toString().equalsIgnoreCase("MOB_NF_EmandateCancelCreditAccount")) {
                    serviceCategories.add("11");
                } else if (servicesArray.get(i).toString().equalsIgnoreCase("MOB_F_PayuPostPaidService") || servicesArray.get(i).toString().equalsIgnoreCase("MOB_F_PayuPaymentHistory") || servicesArray.get(i).toString().equalsIgnoreCase("MOB_NF_PayuRaiseComplaints") || servicesArray.get(i).toString().equalsIgnoreCase("MOB_F_Payu_MobileRecharge")) {
                    serviceCategories.add("12");
                } else if (servicesArray.get(i).toString().equalsIgnoreCase("MOB_F_PreApprovedLoan")) {
                    serviceCategories.add("13");
                } else if (servicesArray.get(i).toString().equalsIgnoreCase("MOB_F_SARVATRA_BBPS")) {
                    serviceCategories.add("14");
                }
            }
        } catch (Exception ex) {
            // A decrypt or parse failure leaves serviceCategories empty, so the menu shows no
            // service entries rather than the fragment failing.
            ex.getMessage();
        }
        ArrayList<BillerCategory> serviceList = new ArrayList<>();
        // Copying the HashSet gives no fixed order; the sort below supplies it.
        ArrayList<String> serviceIds = new ArrayList<>(serviceCategories);
        for (int i = 0; i < serviceIds.size(); i++) {
            // Each category adds one entry whose first argument is its sort key; category "4"
            // sorts as "d" even though it is tested before "3", since only the key decides
            // position. Trace: {"2", "10"} yields entries keyed "b" and "l".
            if (serviceIds.get(i).equalsIgnoreCase("1")) {
                serviceList.add(new BillerCategory("a", getString(R.string.myaccount), R.drawable.myaccount1));
            } else if (serviceIds.get(i).equalsIgnoreCase("2")) {
                serviceList.add(new BillerCategory("b", getString(R.string.fund_transfer), R.drawable.payment1));
            } else if (serviceIds.get(i).equalsIgnoreCase("4")) {
                serviceList.add(new BillerCategory("d", getString(R.string.eservices), R.drawable.services1));
            } else if (serviceIds.get(i).equalsIgnoreCase("3")) {
                serviceList.add(new BillerCategory("c", getString(R.string.quick_transfer), R.drawable.quick1));
            } else if (serviceIds.get(i).equalsIgnoreCase("5")) {
                serviceList.add(new BillerCategory("f", getString(R.string.rechargebillpay), R.drawable.bharat_connect_mnemonic));
            } else if (serviceIds.get(i).equalsIgnoreCase("6")) {
                serviceList.add(new BillerCategory("g", getString(R.string.billpayrecharge), R.drawable.bharat_connect_mnemonic));
            } else if (serviceIds.get(i).equalsIgnoreCase("7")) {
                serviceList.add(new BillerCategory("i", getString(R.string.edeposit), R.drawable.deposit1));
            } else if (serviceIds.get(i).equalsIgnoreCase("8")) {
                serviceList.add(new BillerCategory("j", getString(R.string.enquires), R.drawable.enquires));
            } else if (serviceIds.get(i).equalsIgnoreCase("9")) {
                serviceList.add(new BillerCategory("k", getString(R.string.request), R.drawable.requests1));
            } else if (serviceIds.get(i).equalsIgnoreCase("10")) {
                serviceList.add(new BillerCategory("l", getString(R.string.passbook), R.drawable.passbook));
            } else if (serviceIds.get(i).equalsIgnoreCase("11")) {
                serviceList.add(new BillerCategory("m", getString(R.string.mandatecancel), R.drawable.passbook));
            } else if (serviceIds.get(i).equalsIgnoreCase("12")) {
                serviceList.add(new BillerCategory("h", getString(R.string.billpayrechargeutitlity), R.drawable.bharat_connect_mnemonic));
            } else if (serviceIds.get(i).equalsIgnoreCase("13") && loanAccountsEmpty) {
                // Category "13" adds the loan entry only while loanAccountsEmpty is still true at
                // this point.
                serviceList.add(new BillerCategory("n", getString(R.string.preapprovedloan), R.drawable.pre_loan));
            } else if (serviceIds.get(i).equalsIgnoreCase("14")) {
                serviceList.add(new BillerCategory("h", getString(R.string.sarvatra_bill_pay), R.drawable.bharat_connect_mnemonic));
            }
        }
        positivePayUrl = AppPreferences.getPostivePayLink(appContext);
        if (!positivePayUrl.equalsIgnoreCase("0") && !positivePayUrl.equalsIgnoreCase("")) {
            if (!positivePayUrl.isEmpty()) {
            }
        }
        // Sorting by key gives a fixed order a, b, c and so on; the two entries both keyed "h"
        // keep their relative order from the HashSet copy, since Collections.sort is stable.
        Collections.sort(serviceList, new Comparator<BillerCategory>() {
            @Override
            public int compare(BillerCategory o1, BillerCategory o2) {
                return o1.getSortKey().compareTo(o2.getSortKey());
            }
        });
        RecyclerView.Adapter adapter;
        // The stored switch status picks a one-column list for "list" and a three-column grid for
        // any other value; both adapters report taps to accountClickListener.
        if (AppPreferences.getSwtichstatus(appContext).equalsIgnoreCase("list")) {
            recyclerView.setLayoutManager(new LinearLayoutManager(appContext));
            adapter = new ListServiceAdapter(appContext, serviceList, themeColor, accountClickListener);
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(appContext, 3));
            adapter = new GridServiceAdapter(appContext, serviceList, themeColor, accountClickListener);
        }
        recyclerView.setAdapter(adapter);
        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled here and re-enabled by the dialog's cancel button.
                logoutImage.setEnabled(false);
                showLogoutDialog();
            }
        });
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled on tap and re-enabled in onResume when the screen comes back.
                notificationImage.setEnabled(false);
                Intent intent = new Intent(appContext, NotificationActivity.class);
                intent.putExtra("FromWhichPage", "notification");
                navigator.launch(appContext, intent);
            }
        });
        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(appContext, NAS.class);
                intent.putExtra("FromWhichPage", "profilepage");
                navigator.launch(appContext, intent);
            }
        });
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens only with camera permission; otherwise the system prompt
                // appears and onRequestPermissionsResult handles the answer under request code 7.
                if (!isCameraPermissionGranted()) {
                    requestCameraPermission();
                } else {
                    showImagePicker();
                }
            }
        });
        prefs = appContext.getSharedPreferences("SaveImagePreference", Context.MODE_PRIVATE);
        // An empty or missing ProfileImage shows the default icon; otherwise the Base64 text saved
        // by onActivityResult is decoded back to a bitmap, and undecodable bytes give a null
        // bitmap, which leaves the view empty.
        if (prefs.getString("ProfileImage", "").equalsIgnoreCase("") || !prefs.contains("ProfileImage")) {
            setDefaultProfileImage();
        } else {
            byte[] b = Base64.decode(prefs.getString("ProfileImage", "").getBytes(), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
            profileImage.setImageBitmap(bitmap);
        }
        // Both flags re-read the encrypted service list; unlike the decrypts above, a failure
        // there is rethrown as RuntimeException out of onCreateView.
        saveNeftFlag();
        saveImpsBeneficiaryFlag();
        return view;
    }

    @Override
    public void onDestroy() {
        // Dismisses any dialog still showing so its window does not outlive the fragment;
        // logoutDialog may hold the settings prompt rather than the logout confirmation.
        if (logoutDialog != null && logoutDialog.isShowing()) {
            logoutDialog.dismiss();
            logoutDialog.cancel();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // A cancelled Timer cannot be scheduled again, so setupBanner and setupAdPager create new
        // timers on each resume.
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
        if (adTimer != null) {
            adTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 7 is shared by requestCameraPermission and the retry below; a result with
        // no grant entries is ignored.
        if (requestCode == 7 && grantResults.length > 0) {
            boolean permissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (!permissionGranted) {
                // When the rationale flag is true the user confirms and the request repeats; when
                // false, the settings prompt is the only route offered.
                boolean showRationale = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
                if (showRationale) {
                    showConfirmDialog(getString(R.string.needalloper),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 7);
                                }
                            });
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                    builder.setTitle(R.string.permission_required);
                    builder.setMessage(R.string.imp_permisson)
                            .setPositiveButton(getString(R.string.settings),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (logoutDialog != null && logoutDialog.isShowing()) {
                                                logoutDialog.dismiss();
                                                logoutDialog.cancel();
                                            }
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            intent.setData(Uri.fromParts("package", appContext.getPackageName(), null));
                                            // Started with code 7; onActivityResult acts only on
                                            // code 100, so returning from settings changes nothing
                                            // until the profile image is tapped again.
                                            startActivityForResult(intent, 7);
                                        }
                                    });
                    logoutDialog = builder.create();
                    logoutDialog.show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Rebuilds the slider and its timer only after an account reply has filled cardAccounts,
        // replacing the timer onPause cancelled.
        if (cardAccounts != null && cardAccounts.size() > 0) {
            setupBanner();
        }
        // adTimer is non-null only if setupAdPager ran before, so ads restart only when they were
        // enabled; the cancelled timer is replaced, not reused.
        if (adTimer != null) {
            setupAdPager();
        }
        scrollView.fullScroll(View.FOCUS_UP);
        notificationImage.setEnabled(true);
        // The profile image is reloaded on each resume so a photo saved in onActivityResult shows
        // when the screen returns.
        prefs = appContext.getSharedPreferences("SaveImagePreference", Context.MODE_PRIVATE);
        if (prefs.getString("ProfileImage", "").equalsIgnoreCase("") || !prefs.contains("ProfileImage")) {
            setDefaultProfileImage();
        } else {
            byte[] b = Base64.decode(prefs.getString("ProfileImage", "").getBytes(), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
            profileImage.setImageBitmap(bitmap);
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Sends the customer number, the loan account list and a count to the eligibility endpoint
     * and, when status_code is "1", records the offer and tries to show it. It is called from the
     * account reply after the loan accounts are parsed.
     */
    public void requestLoanEligibility() {
        String loanAccounts = "[]";
        Map<String, String> params = new HashMap<>();
        try {
            // Trace: with no loan accounts both the parameter and the stored value are "[]"; with
            // loans 1001 and 1002 both become ["1001", "1002"].
            params.put("cif_no", cifNo);
            if (loanAccountsEmpty) {
                params.put("loan_accounts", "[]");
            } else {
                params.put("loan_accounts", Arrays.toString(loanAccountNumbers));
                loanAccounts = Arrays.toString(loanAccountNumbers);
            }
            // prefs is repointed at the allLoanAccounts file; clear removes all its keys so only
            // allLoanAccounts2 remains, and commit writes before the request is sent.
            prefs = appContext.getSharedPreferences("allLoanAccounts", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = prefs.edit();
            prefEditor.clear();
            prefEditor.putString("allLoanAccounts2", loanAccounts);
            prefEditor.commit();
            params.put("count", "1");
            new LoanApiClient().checkLoanEligibility("APGVB_TEST", params).enqueue(new ApiCallback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Only HTTP 200 is parsed; other codes are only logged, and onFailure does
                    // nothing, so a failed check shows no message and keeps the earlier
                    // loanAmount.
                    if (response.code() == 200) {
                        String data = response.body();
                        try {
                            // The reply JSON carries an encoded "data" field. Only after
                            // ResponseDecoder decodes it can status_code be read.
                            String decryptedData = ResponseDecoder.decode(new JSONObject(data).getString("data"));
                            JSONObject jsonResponse = new JSONObject(decryptedData);
                            Log.d("API# check-loan-eligibility ", jsonResponse.toString());
                            // Any status_code other than "1" leaves loanAmount, screenState and
                            // interestRate unchanged; with "1", both screen-state branches store
                            // maximum_loan_amt and try the once-a-day offer.
                            if (jsonResponse.getString("status_code").equals("1")) {
                                screenState = jsonResponse.getString("screen_state");
                                interestRate = jsonResponse.getString("intrest_rate");
                                if (screenState.equals("1")) {
                                    loanAmount = jsonResponse.getString("maximum_loan_amt");
                                    showLoanDialogOncePerDay(loanAmount, interestRate);
                                } else {
                                    loanAmount = jsonResponse.getString("maximum_loan_amt");
                                    showLoanDialogOncePerDay(loanAmount, interestRate);
                                }
                            }
                        } catch (JSONException ex) {
                            ex.getMessage();
                        }
                    } else {
                        Log.i("check_Loan_Eligibility_Failed", getString(R.string.error));
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                }
            });
        } catch (Exception ignore) {
        }
    }

    /**
     * Builds the logout confirmation from a two-button layout; it is not cancelable, so only its
     * buttons close it.
     */
    private void showLogoutDialog() {
        View dialogView = View.inflate(appContext, R.layout.alert_custom_2button_, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        builder.setView(dialogView);
        builder.setCancelable(false);

        TextView logoutText = (TextView) dialogView.findViewById(R.id.text_confirmmsg);
        logoutText.setText(getString(R.string.dlogout));
        Button okButton = (Button) dialogView.findViewById(R.id.btn_ok);
        Button cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
        sessionManager.applyButtonTheme(okButton, themeColor);
        getResources().getString(R.color.fncbyeelow);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming acts only while the dialog is showing: it dismisses it, sets the
                // fingerprint popup flag to "1" and replaces the task with the login screen.
                if (logoutDialog != null) {
                    if (logoutDialog.isShowing()) {
                        logoutDialog.dismiss();
                        logoutDialog.cancel();
                        AppPreferences.setFingerPrintpopup(appContext, "1");
                        navigateToAutoLogout();
                    }
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (logoutDialog != null) {
                    if (logoutDialog.isShowing()) {
                        logoutDialog.dismiss();
                        logoutDialog.cancel();
                        logoutImage.setEnabled(true);
                    }
                }
            }
        });
        // Created and shown only while attached to an activity; otherwise logoutDialog keeps its
        // previous value.
        if (getActivity() != null) {
            logoutDialog = builder.create();
            logoutDialog.show();
        }
    }

    /**
     * Second request of the bill-pay chain, sending cifNo and the single savings accountNumber;
     * its reply fills the user fields in responseListener.
     */
    private void fetchOstaDetails() {
        // Runs only when getConnectionStatus returns 0; any other status sends nothing and shows
        // no message. This progress dialog is DialogHelper's, which responseListener dismisses
        // alongside the field one.
        if (networkChecker.getConnectionStatus(appContext) == 0) {
            DialogHelper.showProgressDialog(appContext);
            RequestParams params = new RequestParams();
            params.setCifNo(cifNo);
            params.setAccountNumber(accountNumber);
            new ServerRequestTask(appContext, responseListener, "https://altetix.example/bank/fetch_OstaDetails_MOB",
                    "fetch_OstaDetails_MOB", params).execute();
        }
    }

    /**
     * Precondition: context must be an Activity, or the cast throws ClassCastException; the dialog
     * is skipped while that activity is finishing.
     */
    private void showProgressDialog(Context context) {
        View dialogView = View.inflate(context, R.layout.alert_custom_progressbar, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);

        builder.setView(dialogView);
        if (!((Activity) context).isFinishing()) {
            progressDialog = builder.create();
            // The window exists once create has run, so the transparent background is set before
            // show.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.show();
        }
    }

    private void requestCameraPermission() {
        requestPermissions(new String[]{Manifest.permission.CAMERA}, 7);
    }

    /**
     * Stores whether the decrypted service list contains the simplified IMPS beneficiary code; it
     * is a substring test on the whole text, so a longer code containing it also counts.
     */
    private void saveImpsBeneficiaryFlag() {
        String encryptedServices = AppPreferences.getAlluserservice(appContext);
        CryptoHelper encrDecr = new CryptoHelper();
        try {
            String decryptedServices = encrDecr.decrypt(encryptedServices, CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashDeviceId(UiHelper.getDeviceId(appContext))));
            AppPreferences.setMobFSimplifiedImpsBeneficiary(appContext, decryptedServices.contains("MOB_F_SIMPLIFIED_IMPSBeneficiary"));
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Camera and gallery choices both return through onActivityResult with code 100, while the
     * default-image choice only changes what is shown and leaves the stored photo as it was.
     */
    private void showImagePicker() {
        IPA.showImagePickerOptions(appContext, new IPA.PickerOptionListener() {
            @Override
            public void onCameraSelected() {
                launchCameraPicker();
            }

            @Override
            public void onDefaultImageSelected() {
                Glide.with(appContext).load(R.drawable.profileicon).into(profileImage);
            }

            @Override
            public void onGallerySelected() {
                launchGalleryPicker();
            }
        });
    }

    /**
     * Generic confirm dialog; Cancel has no listener and only closes it.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        builder.setMessage(message).setPositiveButton("OK", okListener).setNegativeButton("Cancel", null).create().show();
    }

    /**
     * First request of the screen: sends the cifNo and accessToken decrypted in onCreateView and
     * shows the field progress dialog that responseListener dismisses.
     */
    private void loadAccountDetails() {
        showProgressDialog(appContext);
        RequestParams params = new RequestParams();
        params.setCifNo(cifNo);
        params.setAccessToken(accessToken);
        new ServerRequestTask(appContext, responseListener, "https://altetix.example/bank/getAllAccountDetails_MOB",
                "getAllAccountDetails_MOB", params).execute();
    }

    /**
     * Starts the bill-pay chain when exactly one savings account exists: its reply, tagged
     * getOstaToken_MOB, becomes accessToken and triggers fetchOstaDetails. Like that method, it
     * does nothing unless the connection status is 0.
     */
    private void fetchOstaToken() {
        if (networkChecker.getConnectionStatus(appContext) == 0) {
            DialogHelper.showProgressDialog(appContext);
            RequestParams params = new RequestParams();
            params.setCifNo(cifNo);
            new ServerRequestTask(appContext, responseListener, "https://altetix.example/bank/getOstaToken_MOB",
                    "getOstaToken_MOB", params).execute();
        }
    }

    /**
     * Reads the stored advertisement list with Gson, binds it to the ad pager and its indicator,
     * then starts auto-advance.
     */
    private void setupAdPager() {
        sliderItems = new ArrayList<>();
        final ArrayList<String> advertisements = (ArrayList<String>) new Gson().fromJson(AppPreferences.getAdvertisementList(appContext), new TypeToken<ArrayList<String>>() {}.getType());
        adPager.setAdapter(new AdvertisementPagerAdapter(appContext, advertisements));
        adIndicator.setViewPager(adPager);
        // The Handler binds to the calling thread's looper; Timer tasks run on a background
        // thread, so they post the page change to it instead of touching the pager directly.
        final Handler handler = new Handler();
        final Runnable pageSwitcher = new Runnable() {
            @Override
            public void run() {
                // Trace with three ads: successive ticks show pages 0, 1 and 2, then the index
                // reaches 3, resets, and page 0 shows again.
                if (adPagerIndex >= advertisements.size()) {
                    adPagerIndex = 0;
                }
                adPager.setCurrentItem(adPagerIndex++, true);
            }
        };
        // Cancelling any earlier timer first keeps a single timer running when onResume calls this
        // again.
        if (adTimer != null) {
            adTimer.cancel();
        }
        adTimer = new Timer();
        // First advance after 6 s, then every 6 s.
        adTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(pageSwitcher);
            }
        }, 6000L, 6000L);
    }

    /**
     * NEW_TASK with CLEAR_TASK removes every activity in the task, so Back cannot return to the
     * home screen; the host activity is finished as well.
     */
    private void navigateToAutoLogout() {
        Intent intent = new Intent(appContext, LoginActivity2.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("session", "autologout");
        intent.putExtra("status", "fromothers");
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Stores whether the decrypted service list text contains the NEFT code, by the same substring
     * test as saveImpsBeneficiaryFlag.
     */
    private void saveNeftFlag() {
        String encryptedServices = AppPreferences.getAlluserservice(appContext);
        CryptoHelper encrDecr = new CryptoHelper();
        try {
            String decryptedServices = encrDecr.decrypt(encryptedServices, CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashDeviceId(UiHelper.getDeviceId(appContext))));
            AppPreferences.setMobFFtNeft(appContext, decryptedServices.contains("MOB_F_FT_NEFT"));
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    private boolean isCameraPermissionGranted() {
        return ContextCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds a new slider adapter from cardAccounts on each call; callers invoke it only once the
     * list exists.
     */
    private void setupBanner() {
        AccountSliderAdapter sliderAdapter = new AccountSliderAdapter(appContext, cardAccounts, summaryClickListener, bankCode, themeColor, gradientColor);
        bannerPager.setAdapter(sliderAdapter);
        // One account: no indicator. Two: indicator but no auto-scroll. Three or more: indicator
        // plus a 15 s timer.
        if (cardAccounts.size() == 1) {
            bannerIndicator.setVisibility(View.GONE);
        } else {
            bannerIndicator.setVisibility(View.VISIBLE);
            secondaryIndicator.setVisibility(View.GONE);
            bannerIndicator.setViewPager(bannerPager);
            // Auto-scroll the slider when there are more than two accounts
            if (cardAccounts.size() > 2) {
                sliderHandler = new Handler();
                sliderRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Trace with four accounts: ticks show 0, 1, 2 and 3, then the index
                        // resets and 0 shows again. Being static, the index continues from its old
                        // value after a rebuild and wraps if the new list is shorter.
                        if (sliderPageIndex >= cardAccounts.size()) {
                            sliderPageIndex = 0;
                        }
                        bannerPager.setCurrentItem(sliderPageIndex++, true);
                    }
                };
                if (bannerTimer != null) {
                    bannerTimer.cancel();
                }
                // The cancel just above keeps a single timer when both onResume and the account
                // reply call this method.
                bannerTimer = new Timer();
                bannerTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        sliderHandler.post(sliderRunnable);
                    }
                }, 15000L, 15000L);
            }
        }
    }

    /**
     * Camera option: square crop, output capped at 1000 by 1000; the result arrives with request
     * code 100.
     */
    private void launchCameraPicker() {
        Intent intent = new Intent(appContext, IPA.class);
        intent.putExtra("image_picker_option", 0);
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);
        startActivityForResult(intent, 100);
    }

    /**
     * Gallery option: square crop with no size cap, using the same request code 100 as the camera.
     */
    private void launchGalleryPicker() {
        Intent intent = new Intent(appContext, IPA.class);
        intent.putExtra("image_picker_option", 1);
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, 100);
    }

    /**
     * Shows the picked image straight from its URI; the Base64 copy written in onActivityResult is
     * what survives a restart.
     */
    private void loadProfileImage(String imageUri) {
        Glide.with(appContext).load(imageUri).into(profileImage);
    }

    /**
     * Example: on the first call ever, lastShown reads 0, so the difference exceeds 86,400,000 ms
     * and the offer shows; a call 23 hours later returns true with no dialog. The timestamp is
     * committed before the dialog appears, so a second reply on the same day shows nothing.
     */
    public boolean showLoanDialogOncePerDay(String amount, String interest) {
        prefs = appContext.getSharedPreferences("LOAN_DIALOG", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        long lastShown = prefs.getLong("ONCE_A_DAY", 0);
        long now = System.currentTimeMillis();
        if (now - lastShown >= 24 * 60 * 60 * 1000) { // 24 hours
            prefEditor.putLong("ONCE_A_DAY", now);    // save the new timestamp
            prefEditor.commit();
            // The offer is shown only when 24 h have passed (and the timestamp is renewed), and
            // false is returned; otherwise nothing is shown and true is returned.
            DialogHelper.showLoanOfferAlert(errorListener, sessionManager, themeColor,
                    appContext, amount, interest, appContext.getString(R.string.preapprovedloan));
            return false;
        }
        return true;
    }

    /**
     * Handles only request code 100 with RESULT_OK: the picker returns a Uri under the path extra,
     * which is displayed, compressed to JPEG at quality 90 and stored as Base64 text.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri;
        Bitmap bitmap;
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            uri = (Uri) data.getParcelableExtra("path");
            try {
                // getBitmap throws IOException when the Uri cannot be read; the empty catch then
                // skips both display and storage.
                bitmap = MediaStore.Images.Media.getBitmap(appContext.getContentResolver(), uri);
                loadProfileImage(uri.toString());
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
                byte[] b = byteArrayOutputStream.toByteArray();
                String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
                // prefs may point at another file by now (requestLoanEligibility, showLoanDialogOncePerDay):
                // the photo goes where onCreateView and onResume read it
                SharedPreferences.Editor editor = appContext.getSharedPreferences("SaveImagePreference", Context.MODE_PRIVATE).edit();
                // Stored with Base64.DEFAULT, the same flag onCreateView and onResume decode with.
                editor.putString("ProfileImage", encodedImage);
                editor.apply();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Used whenever no photo is stored under ProfileImage.
     */
    private void setDefaultProfileImage() {
        Glide.with(appContext).load(R.drawable.profileicon).into(profileImage);
    }
}
