/*
 * Runs the online nomination flow for one of the user's accounts. The user picks an account and
 * the saved nominee is fetched into an edit form. The form is checked and copied to a review
 * panel, then the user gives a TPIN, asks for an OTP and verifies it. Only after the OTP is
 * verified is the nomination submitted. Each server call goes through ServerRequestTask, and its
 * reply comes back to responseCallback. That callback picks the next step from a status keyword at
 * the start of the reply, or from the action name. Shared fields such as step, minorFlag, dobRaw
 * and otpAttempts carry the state between the steps.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.altetix.cedge.cedge.activity.HomeMainActivity;
import com.altetix.cscb.cscb.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Online nomination screen: the user picks an account, edits the nominee details,
 * reviews them, confirms with TPIN and OTP, and the nomination is then submitted.
 */
public class NomineeFragment extends Fragment implements View.OnClickListener {
    EditText guardianMobileField;
    EditText guardianAddressField3;
    EditText guardianAddressField2;
    Spinner relationSpinner;
    EditText guardianAddressField1;
    private Context appContext;
    private Button otpRegisterButton;
    TextView nomineeMobileView;
    TextView guardianNameView;
    ImageView otpHideIcon;
    EditText guardianNameField;
    EditText nomineeNameField;
    private EditText otpField;
    RadioButton deleteRadio;
    /**
     * Either "0" or "1". It is set from the fetched minor value or from the user-type spinner,
     * where "Yes" maps to "1". When it is "1", the date of birth is checked and, for a nominee
     * under 18, the guardian fields are checked too.
     */
    String minorFlag;
    TextView guardianAddressView;
    /**
     * Either "Y" or "N". It comes from the fetched nomiPrint value or from the print spinner, and
     * it is sent as is with the nomination.
     */
    String nomineePrint;
    TextView otpDescriptionView;
    RadioButton registerRadio;
    private Button addSubmitButton;
    TextView guardianMobileView;
    EditText nomineeMobileField;
    /**
     * The saving accounts followed by the other accounts, built by loadAccounts. This is the list
     * the account picker shows.
     */
    ArrayList<ItemRecord> allAccounts;
    RelativeLayout viewDeleteLayout;
    private RelativeLayout addNomineeLayout;
    private TextView messageView;
    /**
     * The region string read from preferences in onCreateView. One specific value of it makes the
     * nominee mobile row and layout visible.
     */
    String cbsRegion;

    private LinearLayout resendOtpLayout;
    private RelativeLayout confirmLayout;
    private Button confirmButton;
    private Button cancelButton;
    TextView nomineeDobView;
    EditText nomineeAddressField1;
    EditText nomineeAddressField2;
    Spinner printSpinner;
    Spinner userTypeSpinner;
    int routeEnquiry;
    private UiHelper uiHelper;
    RelativeLayout nomineeMobileLayout;
    TextView nomineeDobField;
    private TextView accountTypeView;
    private RelativeLayout selfAccountsLayout;
    private String themeColor;
    EditText nomineeAddressField3;
    TableLayout guardianTable;
    EditText nomineeAddressField4;
    TextView nomineeAddressView;
    TextView nomineeRelationView;
    private TextView debitAccountView;
    ImageView otpShowIcon;
    private String customerId;
    /**
     * Accounts from allOpenAccounts whose productCode starts with "2". It is filled with a single
     * placeholder only when that array is empty.
     */
    ArrayList<ItemRecord> otherAccounts;
    private String mobileNumber;
    private RelativeLayout otpRegisterLayout;
    TextView nomineeNameView;
    private Button tpinSubmitButton;
    private ImageView tpinHideIcon;
    TableRow nomineeMobileRow;
    TextView timerView;
    RelativeLayout minorLayout;
    private String userId;
    private EditText tpinField;
    /**
     * The nominee date of birth as ddMMyyyy without separators. This is the form sent to the
     * server and parsed by isAdult, while nomineeDobDisplay keeps the dd/MM/yyyy text shown to the
     * user.
     */
    private String dobRaw;
    private LinearLayout tpinLayout;

    /**
     * The nomination type sent when the register radio is checked. It starts as "C" and becomes
     * "M" once a fetch returns an existing nominee.
     */
    String accountCategory = "C";
    private String bankCode;
    private ImageView tpinShowIcon;
    private String mobileImei;
    /**
     * The picker position of the chosen account, or -1 before any choice. It is passed back to
     * showAccountPicker each time the picker opens.
     */
    private int selectedIndex = -1;
    /**
     * Counts OTP verifications the server answered with OtpSuccess false. Once it reaches 3,
     * verifyOtp and submitNominee show the attempts alert instead of calling the server.
     */
    private int otpAttempts = 0;
    private int selectedPosition = -1;
    private String nomineeDobDisplay;

    private NetworkChecker networkChecker;
    /**
     * Built from openSavingAccounts. When that array is empty, it holds one placeholder whose text
     * is the no-account string and whose tag is "0".
     */
    private ArrayList<ItemRecord> savingAccounts;
    String nomineeDob;
    String nomineeAddress4;
    String nomineeAddress3;
    String guardianMobile = "";
    String guardianName = "";
    /**
     * Holds the running OTP countdown so that a restart, goBack or onDestroy can cancel it. It
     * stays null while the OTP timer preference is off.
     */
    CountDownTimer otpCountDownTimer = null;
    private String balance;

    /**
     * "first" while the edit form is shown and "second" on the review panel. goBack uses it to
     * decide between returning to the form and leaving the screen.
     */
    private String step;
    /**
     * The most recent request. Each new call replaces it without touching the previous task.
     */
    private ServerRequestTask currentTask;
    String nomineeAddress2;
    /**
     * The requestOTPTime returned by the send-OTP reply. verifyOtp sends it back, and it stays ""
     * if the OTP screen was reached through the OTP keyword branch instead.
     */
    String otpRequestTime = "";
    private String approvedAmount;
    /**
     * Set from the text of an OTP keyword reply, and set to "1" when the countdown finishes.
     */
    private String otpReference;
    private String accountStatus;
    private String accountDetail;
    String nomineeName;
    String nomineeAddress1;
    String nomineeMobile;
    String pendingText = "";
    String nomineeRelation;
    String guardianAddress1Text = "";
    private String accountDescription;
    String guardianAddress2Text = "";
    private FragmentNavigator2 stateHelper;
    String guardianAddress3Text = "";
    private String accountNumber;

    CoordinatorLayout coordinatorLayout;

    /**
     * Listener used when the user selects an account from the account dialog.
     * Stores the account details and loads the nominees of that account.
     */
    private final AccountSelectListener accountSelectListener = new AccountSelectListener() {
        @Override
        public void onAccountSelected(RequestParams params) {
            DialogHelper.dismissAccountDialog();
            accountNumber      = params.getAccountNumber();
            // getSelectedIndex arrives as a string. A non-numeric value throws
            // NumberFormatException here, before the balance and other details are stored and
            // before the nominees are fetched.
            selectedIndex      = Integer.parseInt(params.getSelectedIndex());
            balance            = params.getBalance().trim();
            accountDescription = params.getAccountDescription();
            // The parsed value is discarded. This line only throws when the trimmed balance is not
            // a number, which stops the listener before the remaining fields are stored.
            Double.parseDouble(balance);
            accountStatus      = params.getAccountStatus();
            approvedAmount     = params.getApprovedAmount();
            accountDetail      = params.getAccountDetail();
            messageView.setText(params.getAccountNumber());
            addSubmitButton.setVisibility(View.VISIBLE);
            // Loads the nominee already saved on the newly chosen account. Its reply fills the
            // form in responseCallback.
            fetchNominees();
        }

        @Override
        public void onSelectionCancelled(RequestParams params) { }
    };

    /** Called when the user acknowledges any DialogHelper alert. */
    private final StringCallback resultListener = new StringCallback() {
        @Override
        public void accept(String status) {
            // After an acknowledged SUCCESS alert, the home activity HomeMainActivity is started once popBackStack has
            // been called on the fragment manager.
            if (status.equalsIgnoreCase("SUCCESS")) {
                getActivity().getSupportFragmentManager().popBackStack();
                Intent intent = new Intent(appContext, HomeMainActivity.class);
                startActivity(intent);
            } else if (!status.equalsIgnoreCase("INTERNET") && !status.equalsIgnoreCase("FAIL")) {
                // Any other status also leaves the screen, for example ERROR, ALERT, LOGOUT and
                // OTP. INTERNET and FAIL alerts keep the fragment open, so the user can retry
                // after fixing the connection or the input.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };

    /**
     * Registered in onCreateView for connectivity-change broadcasts. It raises the no-network
     * alert only when there is no active network or the active one is not connected. It shows
     * nothing when the connection comes back.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean connected = false;
            NetworkInfo active = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, so the null check comes
            // before isConnected.
            if (active != null && active.isConnected()) {
                connected = true;
            }
            if (!connected) {
                // The INTERNET tag keeps the screen open after the alert is acknowledged, as
                // resultListener shows.
                DialogHelper.showAlert(
                        resultListener,
                        uiHelper,
                        themeColor,
                        appContext,
                        getString(R.string.netconnect),
                        "INTERNET");
            }
        }
    };
    /**
     * The single callback for every ServerRequestTask started here. The action string identifies
     * which request the reply belongs to. The replies arrive in this order: nominee fetch, TPIN
     * check, send OTP, verify OTP and nomination submit.
     */
    private final ApiResponseListener responseCallback = new ApiResponseListener() {
        @Override
        public void onFailure(String response) {
            DialogHelper.hideProgress();
            // Re-enabled so that the user can press submit again after a transport failure. The
            // ERROR alert then pops the fragment when acknowledged.
            NomineeFragment.this.addSubmitButton.setEnabled(true);
            DialogHelper.showAlert(
                    resultListener,
                    uiHelper,
                    themeColor,
                    appContext,
                    response,
                    "ERROR");
        }

        @Override
        public void onResponse(String response, String action) {
            DialogHelper.hideProgress();
            addSubmitButton.setEnabled(true);
            // Every reply, whatever its action, resets step to "first". After any server reply,
            // goBack therefore leaves the screen instead of returning to the edit form.
            step = "first";
            // At most two pieces, split at the first space. The alert branches show the text after
            // the keyword, with colons removed. For example, "ALERT: SESSION TIMEOUT" gives
            // "SESSION TIMEOUT".
            String[] parts = response.split(" ", 2);
            // The status keyword is at the start of the response text.
            String prefix = "";
            if (response.length() > 0) {
                // The prefix is the whole response when it is shorter than 7 characters, and
                // otherwise its first 7 characters, so both "ALERT" and "SUCCESS" fit. For
                // example, "ALERT: TPIN has been Locked" gives "ALERT: ", and "SUCCESS done" gives
                // "SUCCESS". Every comparison below lower-cases both sides, so letter case in the
                // keyword does not matter.
                prefix = response.length() < 7
                        ? response
                        : response.substring(0, Math.min(7, response.length()));
            }
            // These keyword checks run before the per-action dispatch further down. A response
            // whose first characters contain SUCCESS, ALERT, ERROR or OTP is handled here whatever
            // action sent it (OTP except for a verify-OTP reply such as {"OtpSuccess":true}), and
            // the JSON parsing below is never reached for it.
            if (prefix.toLowerCase().contains("SUCCESS".toLowerCase())) {
                // A SUCCESS reply to the older TPIN action goes straight on to requesting an OTP.
                // A SUCCESS reply to any other action, including check_TPIN_NEW_MOB, ends the flow
                // with a success alert.
                if (action.equalsIgnoreCase("check_TPIN_MOB")) {
                    DialogHelper.showProgress(appContext);
                    requestOtp();
                } else {
                    DialogHelper.showAlert(
                            resultListener,
                            uiHelper,
                            themeColor,
                            appContext,
                            response,
                            "SUCCESS");
                }
                return;
            }
            if (prefix.toLowerCase().contains("ALERT".toLowerCase())) {
                // Session problems are checked first, so a reply that mentions both a timeout and
                // a TPIN lock gets the LOGOUT alert.
                if (response.contains("BAD REQUEST") || response.contains("SESSION TIMEOUT")) {
                    DialogHelper.showAlert(
                            resultListener,
                            uiHelper,
                            themeColor,
                            appContext,
                            (parts.length > 1 ? parts[1] : response).replace(":", ""),
                            "LOGOUT");
                } else if ((action.equalsIgnoreCase("check_TPIN_NEW_MOB")
                        || action.equalsIgnoreCase("check_TPIN_MOB"))
                        && response.contains("TPIN has been Locked")) {
                    // A locked TPIN uses the ALERT tag, which leaves the screen on
                    // acknowledgement. A plain TPIN rejection below uses FAIL, so the user can
                    // enter the TPIN again.
                    DialogHelper.showAlert(
                            resultListener,
                            uiHelper,
                            themeColor,
                            appContext,
                            (parts.length > 1 ? parts[1] : response).replace(":", ""),
                            "ALERT");
                } else if (action.equalsIgnoreCase("check_TPIN_NEW_MOB")
                        || action.equalsIgnoreCase("check_TPIN_MOB")) {
                    DialogHelper.showAlert(
                            resultListener,
                            uiHelper,
                            themeColor,
                            appContext,
                            (parts.length > 1 ? parts[1] : response).replace(":", ""),
                            "FAIL");
                } else {
                    // Alerts from the fetch, OTP or submit actions show the full reply, keyword
                    // included, and leave the screen when acknowledged.
                    DialogHelper.showAlert(
                            resultListener,
                            uiHelper,
                            themeColor,
                            appContext,
                            response,
                            "ALERT");
                }
                return;
            }
            if (prefix.toLowerCase().contains("ERROR".toLowerCase())) {
                // Every reply starting with ERROR is shown whole. Acknowledging it pops the
                // fragment.
                DialogHelper.showAlert(
                        resultListener,
                        uiHelper,
                        themeColor,
                        appContext,
                        response,
                        "ERROR");
                return;
            }
            if (prefix.toLowerCase().contains("OTP".toLowerCase()) && !action.equalsIgnoreCase("verifyOTP_MOB")) {
                // The reference is the second colon-separated piece of the reply, trimmed. A reply
                // with no colon throws ArrayIndexOutOfBoundsException here. The OTP panel then
                // replaces both the review and TPIN panels, and the countdown restarts.
                otpReference = response.split(":")[1].trim();
                confirmLayout.setVisibility(View.GONE);
                tpinLayout.setVisibility(View.GONE);
                otpRegisterLayout.setVisibility(View.VISIBLE);
                startOtpTimer();
                otpField.setText("");
                return;
            }
            // The final step. The reply's NomineeMessage is shown with the SUCCESS tag, so
            // acknowledging it pops the fragment and opens the home activity. optString yields ""
            // when the key is absent.
            if (action.equalsIgnoreCase("accountOnlineNomination_MOB")) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    DialogHelper.showAlert(
                            resultListener,
                            uiHelper,
                            themeColor,
                            appContext,
                            jsonObject.optString("NomineeMessage"),
                            "SUCCESS");
                    return;
                } catch (Exception ex) {
                    // A reply that is not JSON is dropped without any alert. The progress dialog
                    // has already been hidden above.
                    ex.getMessage();
                    return;
                }
            } else if (action.equalsIgnoreCase("accountNomineFetch_MOB")) {
                try {
                    // Fills the edit form for the chosen account. The minor and print spinners
                    // always get their current value first, so the item the spinner shows first
                    // matches the stored minorFlag and nomineePrint.
                    JSONObject jsonObject = new JSONObject(response);
                    List<String> relationList = new ArrayList<>();
                    List<String> printList = new ArrayList<>();
                    // With status "600", the form is emptied and defaults apply: not a minor, no
                    // printing and a "Select" placeholder relationship. accountCategory keeps its
                    // current value in this case.
                    if (jsonObject.optString("NomineeStatus").equalsIgnoreCase("600")) {
                        NomineeFragment.this.addNomineeLayout.setVisibility(View.VISIBLE);
                        nomineeNameField.setText("");
                        nomineeAddressField1.setText("");
                        nomineeAddressField2.setText("");
                        nomineeAddressField3.setText("");
                        nomineeAddressField4.setText("");
                        nomineeMobileField.setText("");
                        nomineeDobField.setText("");
                        guardianNameField.setText("");
                        guardianAddressField1.setText("");
                        guardianAddressField2.setText("");
                        guardianAddressField3.setText("");
                        guardianMobileField.setText("");
                        // "No" comes first so the spinner shows not-a-minor, matching the
                        // minorFlag "0" set next.
                        relationList.add("No");
                        relationList.add("Yes");
                        NomineeFragment.this.minorFlag = "0";
                        printList.add("No");
                        printList.add("Yes");
                        NomineeFragment.this.nomineePrint = "N";
                        ArrayAdapter<String> printAdapter = new ArrayAdapter<>(
                                appContext,
                                R.layout.layout_spinner,
                                R.id.txt,
                                printList);
                        printSpinner.setAdapter(printAdapter);
                        ArrayAdapter<String> userTypeAdapter = new ArrayAdapter<>(
                                appContext,
                                R.layout.layout_spinner,
                                R.id.txt,
                                relationList);
                        NomineeFragment.this.userTypeSpinner.setAdapter(userTypeAdapter);
                        // The relationship spinner starts on "Select", and nomineeRelation takes
                        // that value until the user picks another entry.
                        List<String> nomineeTypeList = new ArrayList<>();
                        nomineeTypeList.add("Select");
                        nomineeTypeList.add("Father");
                        nomineeTypeList.add("Mother");
                        nomineeTypeList.add("Husband");
                        nomineeTypeList.add("Wife");
                        nomineeTypeList.add("Son");
                        nomineeTypeList.add("Daughter");
                        nomineeTypeList.add("Brother");
                        nomineeTypeList.add("Sister");
                        nomineeTypeList.add("FATHER IN LAW");
                        nomineeTypeList.add("MOTHER IN LAW");
                        nomineeTypeList.add("GrandSon");
                        nomineeTypeList.add("GrandDaughter");
                        nomineeTypeList.add("GrandFather");
                        nomineeTypeList.add("GrandMother");
                        nomineeTypeList.add("Brother In Law");
                        nomineeTypeList.add("Sister In Law");
                        nomineeTypeList.add("Guardian");
                        nomineeTypeList.add("Others");
                        ArrayAdapter<String> relationAdapter = new ArrayAdapter<>(
                                appContext,
                                R.layout.layout_spinner,
                                R.id.txt,
                                nomineeTypeList);
                        relationSpinner.setAdapter(relationAdapter);
                    } else {
                        // An existing nominee switches the register nomination type to "M".
                        // submitNominee sends this value while the register radio is checked.
                        NomineeFragment.this.accountCategory = "M";
                        NomineeFragment.this.addNomineeLayout.setVisibility(View.VISIBLE);
                        // The nominee details sit under fundTransferDTO. getJSONObject throws if
                        // it is missing, and the catch below then abandons the rest of the form
                        // silently.
                        JSONObject nomineeObject = jsonObject.getJSONObject("fundTransferDTO");
                        // A minor value of "0" hides the guardian section and puts "No" first. Any
                        // other value, including an absent key (optString gives ""), is treated as
                        // a minor with "Yes" first.
                        if (nomineeObject.optString("minor").equalsIgnoreCase("0")) {
                            NomineeFragment.this.minorLayout.setVisibility(View.GONE);
                            relationList.add("No");
                            relationList.add("Yes");
                            NomineeFragment.this.minorFlag = "0";
                        } else {
                            relationList.add("Yes");
                            relationList.add("No");
                            NomineeFragment.this.minorLayout.setVisibility(View.VISIBLE);
                            NomineeFragment.this.minorFlag = "1";
                        }
                        // Only "Y", in any letter case, means printing is on. Every other value,
                        // including a missing key, gives "N" with "No" shown first.
                        if (nomineeObject.optString("nomiPrint").equalsIgnoreCase("Y")) {
                            NomineeFragment.this.nomineePrint = "Y";
                            printList.add("Yes");
                            printList.add("No");
                        } else {
                            NomineeFragment.this.nomineePrint = "N";
                            printList.add("No");
                            printList.add("Yes");
                        }
                        ArrayAdapter<String> printAdapter = new ArrayAdapter<>(
                                appContext,
                                R.layout.layout_spinner,
                                R.id.txt,
                                printList);
                        printSpinner.setAdapter(printAdapter);
                        // optString puts "" into each field whose key is absent, so old text from
                        // a previously chosen account is always overwritten.
                        nomineeNameField.setText(nomineeObject.optString("nominee2"));
                        nomineeAddressField1.setText(nomineeObject.optString("nominaddress1"));
                        nomineeAddressField2.setText(nomineeObject.optString("nominaddress2"));
                        nomineeAddressField3.setText(nomineeObject.optString("nominaddress3"));
                        nomineeAddressField4.setText(nomineeObject.optString("nominaddress4"));
                        nomineeMobileField.setText(nomineeObject.optString("nmobileNo"));
                        guardianNameField.setText(nomineeObject.optString("nameGaurdian"));
                        guardianAddressField1.setText(nomineeObject.optString("gaddress1"));
                        guardianAddressField2.setText(nomineeObject.optString("gaddress2"));
                        guardianAddressField3.setText(nomineeObject.optString("gaddress3"));
                        guardianMobileField.setText(nomineeObject.optString("gmobileNo"));
                        // A missing dob, one containing 99999999, or a blank one all leave the
                        // date empty. On submit, validateDob then decides whether a minor nominee
                        // may proceed.
                        if (!nomineeObject.has("dob")) {
                            nomineeDobField.setText("");
                            nomineeDobDisplay = "";
                            dobRaw = "";
                        } else if (nomineeObject.optString("dob").contains("99999999")
                                || nomineeObject.optString("dob").trim().equalsIgnoreCase("")) {
                            nomineeDobField.setText("");
                            nomineeDobDisplay = "";
                            dobRaw = "";
                        } else {
                            // dob arrives as ddMMyyyy
                            String rawDob = nomineeObject.optString("dob");
                            // The dob must hold at least 8 characters or substring throws. For
                            // example, a value starting with 15 and 08 followed by four year
                            // digits shows as 15/08/ plus those four digits. dobRaw keeps the same
                            // eight digits without separators.
                            String day   = rawDob.substring(0, 2);
                            String month = rawDob.substring(2, 4);
                            String year  = rawDob.substring(4, 8);
                            nomineeDobDisplay = day + "/" + month + "/" + year;
                            dobRaw = day + month + year;
                            nomineeDobField.setText(nomineeDobDisplay);
                        }
                        // Setting the adapter lets the spinner settle on its first item. The
                        // user-type listener in onCreateView then sees "Yes" or "No" and updates
                        // minorFlag to match.
                        ArrayAdapter<String> userTypeAdapter = new ArrayAdapter<>(
                                appContext,
                                R.layout.layout_spinner,
                                R.id.txt,
                                relationList);
                        NomineeFragment.this.userTypeSpinner.setAdapter(userTypeAdapter);
                        ArrayList<String> nomineeTypeList = new ArrayList<>();
                        // The stored relation is put first as the shown choice, even if it also
                        // appears later in the fixed list. Without a stored relation, "Select" is
                        // shown instead.
                        if (nomineeObject.has("relation")) {
                            nomineeTypeList.add(nomineeObject.optString("relation"));
                        } else {
                            nomineeTypeList.add("Select");
                        }
                        nomineeTypeList.add("Father");
                        nomineeTypeList.add("Mother");
                        nomineeTypeList.add("Husband");
                        nomineeTypeList.add("Wife");
                        nomineeTypeList.add("Son");
                        nomineeTypeList.add("Daughter");
                        nomineeTypeList.add("Brother");
                        nomineeTypeList.add("Sister");
                        nomineeTypeList.add("FATHER IN LAW");
                        nomineeTypeList.add("MOTHER IN LAW");
                        nomineeTypeList.add("GrandSon");
                        nomineeTypeList.add("GrandDaughter");
                        nomineeTypeList.add("GrandFather");
                        nomineeTypeList.add("GrandMother");
                        nomineeTypeList.add("Brother In Law");
                        nomineeTypeList.add("Sister In Law");
                        nomineeTypeList.add("Guardian");
                        nomineeTypeList.add("Others");
                        ArrayAdapter<String> relationAdapter = new ArrayAdapter<>(
                                appContext,
                                R.layout.layout_spinner,
                                R.id.txt,
                                nomineeTypeList);
                        relationSpinner.setAdapter(relationAdapter);
                    }
                    return;
                } catch (Exception ex) {
                    // Any failure while filling the form is dropped. Fields set before the failure
                    // keep their new values and the rest keep their old ones.
                    ex.getMessage();
                    return;
                }
            } else if (action.equalsIgnoreCase("sendOTPServer_MOB")) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    // The send-OTP reply must carry mobUserOTP with a bankCustomerNumber. A reply
                    // without them is caught below and shown as bad data with FAIL.
                    JSONObject sendOtpObject = responseObject.getJSONObject("mobUserOTP");
                    // The number is compared with the decrypted customer id, ignoring case. A
                    // mismatch ends the session through the LOGOUT alert instead of showing the
                    // OTP panel.
                    if (NomineeFragment.this.customerId.equalsIgnoreCase(
                            sendOtpObject.optString("bankCustomerNumber"))) {
                        // Saved so that verifyOtp can send the same request time back with the
                        // entered OTP.
                        otpRequestTime = sendOtpObject.optString("requestOTPTime");
                        tpinLayout.setVisibility(View.GONE);
                        confirmLayout.setVisibility(View.GONE);
                        otpRegisterLayout.setVisibility(View.VISIBLE);
                        startOtpTimer();
                        otpField.setText("");
                    } else {
                        DialogHelper.showAlert(
                                resultListener,
                                uiHelper,
                                themeColor,
                                appContext,
                                NomineeFragment.this.getString(R.string.somethingwrongdata),
                                "LOGOUT");
                    }
                    return;
                } catch (Exception ex) {
                    DialogHelper.showAlert(resultListener, uiHelper, themeColor, appContext,
                            NomineeFragment.this.getString(R.string.somethingwrongdata), "FAIL");
                    ex.getMessage();
                    return;
                }
            } else if (action.equalsIgnoreCase("verifyOTP_MOB")) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws if OtpSuccess is missing or is not a boolean, and the
                    // catch then shows the malformed-data alert. Only an explicit false counts as
                    // a failed attempt.
                    if (jsonObject.getBoolean("OtpSuccess")) {
                        // A verified OTP submits at once, using the values collectFields stored
                        // when the review panel was built.
                        submitNominee();
                    } else {
                        // Only an explicit false reaches this line. After the third false,
                        // otpAttempts is 3, and both verifyOtp and submitNominee refuse to call
                        // the server.
                        otpAttempts = otpAttempts + 1;
                        DialogHelper.showAlert(
                                resultListener,
                                uiHelper,
                                themeColor,
                                appContext,
                                NomineeFragment.this.getString(R.string.err_msg_sameotp),
                                "FAIL");
                    }
                    return;
                } catch (JSONException ex) {
                    DialogHelper.showAlert(resultListener, uiHelper, themeColor, appContext,
                            NomineeFragment.this.getString(R.string.somethingwrongdata), "FAIL");
                    ex.getMessage();
                    return;
                }
            } else if (!action.equalsIgnoreCase("check_TPIN_NEW_MOB")) {
                // Replies to any other action that get past the keyword checks are ignored. Only
                // the TPIN check reply is handled below.
                return;
            }
            // The TPIN check reply must contain userConfigurationDTO. When its bankCustomerNumber
            // matches customerId (ignoring case), the OTP request starts, and otherwise the
            // session ends with a LOGOUT alert.
            try {
                JSONObject tpinObject = new JSONObject(response)
                        .getJSONObject("userConfigurationDTO");
                if (NomineeFragment.this.customerId.equalsIgnoreCase(
                        tpinObject.optString("bankCustomerNumber"))) {
                    requestOtp();
                } else {
                    DialogHelper.showAlert(
                            resultListener,
                            uiHelper,
                            themeColor,
                            appContext,
                            NomineeFragment.this.getString(R.string.somethingwrongdata),
                            "LOGOUT");
                }
            } catch (JSONException ex) {
                // A TPIN reply that cannot be read is reported with FAIL, so the user stays on the
                // TPIN panel and can submit again.
                DialogHelper.showAlert(resultListener, uiHelper, themeColor, appContext,
                        NomineeFragment.this.getString(R.string.somethingwrongdata), "FAIL");
                ex.getMessage();
            }
        }
    };

    /**
     * Cancels any OTP countdown first so that it stops updating the timer after leaving. From the
     * review screen (step "second"), back returns to the edit form. From any other step, it calls
     * popBackStack on the fragment manager.
     */
    private void goBack() {
        if (otpCountDownTimer != null) {
            otpCountDownTimer.cancel();
        }
        uiHelper.hideKeyboard(appContext);
        // The review panel is left by showing the account and form layout again. The submit button
        // is re-enabled because submitTpin and other paths may have disabled controls.
        if (step.equalsIgnoreCase("second")) {
            step = "first";
            confirmLayout.setVisibility(View.GONE);
            selfAccountsLayout.setVisibility(View.VISIBLE);
            addSubmitButton.setEnabled(true);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
    /**
     * Called only from validateAndSave after every check has passed. It trims the inputs into
     * fields and copies them into the review panel. For example, the address lines "12 Main", "",
     * "Town" and "" show as "12 Main  Town ", because the four lines are always joined with single
     * spaces, empty ones included. It finally switches to the review panel and sets step to
     * "second".
     */
    private void collectFields() {
        nomineeName = nomineeNameField.getText().toString().trim();
        nomineeAddress1 = nomineeAddressField1.getText().toString().trim();
        nomineeAddress2 = nomineeAddressField2.getText().toString().trim();
        nomineeAddress3 = nomineeAddressField3.getText().toString().trim();
        nomineeAddress4 = nomineeAddressField4.getText().toString().trim();
        nomineeMobile = nomineeMobileField.getText().toString().trim();
        nomineeDob = nomineeDobField.getText().toString().trim();
        guardianName = guardianNameField.getText().toString().trim();
        guardianAddress1Text = guardianAddressField1.getText().toString().trim();
        guardianAddress2Text = guardianAddressField2.getText().toString().trim();
        guardianAddress3Text = guardianAddressField3.getText().toString().trim();
        guardianMobile = guardianMobileField.getText().toString().trim();
        Log.i("RR", "strGaurdianMobile-" + minorFlag);
        debitAccountView.setText(accountNumber);
        accountTypeView.setText(accountDescription);
        // The guardian rows appear on the review panel only for a minor nominee, although the
        // guardian values are collected either way.
        if (minorFlag.equalsIgnoreCase("1")) {
            guardianTable.setVisibility(View.VISIBLE);
        } else {
            guardianTable.setVisibility(View.GONE);
        }
        nomineeNameView.setText(nomineeName);
        nomineeAddressView.setText(nomineeAddress1 + " " + nomineeAddress2 + " " + nomineeAddress3 + " " + nomineeAddress4);
        nomineeMobileView.setText(nomineeMobile);
        nomineeDobView.setText(nomineeDob);
        // nomineeRelation comes from the relationship spinner listener, not from an edit field, so
        // it shows whatever entry is currently selected.
        nomineeRelationView.setText(nomineeRelation);
        guardianNameView.setText(guardianName);
        guardianAddressView.setText(guardianAddress1Text + " " + guardianAddress2Text + " " + guardianAddress3Text);
        guardianMobileView.setText(guardianMobile);
        confirmLayout.setVisibility(View.VISIBLE);
        selfAccountsLayout.setVisibility(View.GONE);
        step = "second";
    }
    /**
     * Opens a date picker that starts on today and cannot go past today. The tag argument is not
     * read. On a pick it stores both the dd/MM/yyyy text and the ddMMyyyy digits used for isAdult
     * and the submit request.
     */
    private void showDatePicker(String tag) {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog pickerDialog = new DatePickerDialog(
            this.appContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                // DatePicker months run from 0 to 11, so one is added. For example, a pick in the
                // third month gives 2, then 3, then "03".
                int currentMonth = selectedMonth + 1;

                String monthStr;
                // Values 1 to 9 get a leading zero so that dobRaw always has two digits for day
                // and month. That keeps the ddMMyyyy layout isAdult parses. 0x0a is 10.
                if (currentMonth < 0x0a && currentMonth > 0) {
                    monthStr = "0" + currentMonth;
                } else {
                    monthStr = "" + currentMonth;
                }
                String dayStr;
                if (selectedDay < 0x0a && selectedDay > 0) {
                    dayStr = "0" + selectedDay;
                } else {
                    dayStr = "" + selectedDay;
                }
                nomineeDobDisplay = dayStr + "/" + monthStr + "/" + selectedYear;
                dobRaw = dayStr + monthStr + selectedYear;
                NomineeFragment.this.nomineeDobField.setText(nomineeDobDisplay);
                NomineeFragment.this.nomineeDobField.setEnabled(true);
            }
        }, year, month, day
        );
        // setMaxDate takes epoch milliseconds, so any day after the current one cannot be chosen.
        pickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        pickerDialog.show();
    }
    /**
     * Starts or restarts the visible OTP countdown, but only when the OTP timer preference equals
     * "YES" in any letter case. Otherwise no timer exists and timerView is left untouched.
     */
    private void startOtpTimer() {
        if (AppPreferences.getOtpTimerBank(this.appContext).equalsIgnoreCase("YES")) {
            // The validity preference is used directly as CountDownTimer's millisInFuture, so it
            // is a count of milliseconds. A non-numeric value throws NumberFormatException.
            int otpValidity = Integer.parseInt(AppPreferences.getOtptimerValidity(this.appContext));
            otpField.setError(null);
            // A running countdown is cancelled before the new one starts. Without this, a resent
            // OTP would leave two timers writing to the same view.
            if (otpCountDownTimer != null) {
                otpCountDownTimer.cancel();
            }
            timerView.setVisibility(View.VISIBLE);
            otpCountDownTimer = new CountDownTimer(otpValidity, 1000L) {
                @Override
                public void onFinish() {
                    // When the countdown finishes, otpReference becomes "1" and the timer text is
                    // hidden. Nothing else changes here, and the OTP panel stays open.
                    otpReference = "1";
                    timerView.setVisibility(View.GONE);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows minutes within the hour and seconds within the minute as mm:ss. For
                    // 125000 ms, toMinutes gives 2 minus 0 hours, and toSeconds gives 125 minus
                    // 120, so the view reads "02:05". Ticks fire about once a second.
                    timerView.setText("" + String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                                    - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }
            }.start();
        }
    }
    /**
     * Characters 2 to 7 of the number are replaced with "xxxxxx". For example, "9876543210"
     * becomes "98xxxxxx10". The number must have at least 8 characters.
     */
    private void maskOtp() {
        // mobileNumber stays null when no mobile is stored or its decryption failed in
        // onCreateView. The OTP description then keeps its layout text.
        if (this.mobileNumber == null) {
            return;
        }
        String maskedString = this.mobileNumber.substring(0, 2) + "xxxxxx" + this.mobileNumber.substring(8);
        // The masked number is filled into the full_otp string resource as its format argument.
        otpDescriptionView.setText(getString(R.string.full_otp, maskedString));
    }
    /**
     * Runs when submit is pressed on the edit form. Each validator runs only if the one before
     * returned true, so the first failing field stops the chain and the review panel is not shown.
     * A non-zero networkChecker result shows the no-network alert instead.
     */
    private void validateAndSave() {
        if (networkChecker.check(appContext) == 0) {
            uiHelper.hideKeyboard(appContext);
            // messageView holds the chosen account number once the picker returns. Before that it
            // holds the layout's initial text.
            if (InputValidator.validateAccountSelected(messageView, appContext)) {
                if (InputValidator.validateNomineeName(nomineeNameField, appContext, coordinatorLayout)) {
                    if (InputValidator.validateNomineeAddress(nomineeAddressField1, appContext, coordinatorLayout)) {
                        if (InputValidator.validateSelection(nomineeRelation, "Nominee RelationShip", appContext, coordinatorLayout)) {
                            if (InputValidator.validateNomineeMobile(nomineeMobileField, appContext, coordinatorLayout, " Nominee Mobile Number")) {
                                // A minor nominee needs a date of birth. Whether guardian details
                                // are also required depends on the age worked out from dobRaw.
                                if (minorFlag.equalsIgnoreCase("1")) {
                                    if (InputValidator.validateDob(nomineeDobField, appContext, coordinatorLayout)) {
                                        // isAdult returns false only when dobRaw parses and is
                                        // less than 18 full years ago. In that case guardian name,
                                        // first address line and mobile must all pass.
                                        if (!isAdult(dobRaw)) {
                                            if (InputValidator.validateGuardianName(guardianNameField, appContext, coordinatorLayout)) {
                                                if (InputValidator.validateGuardianAddress(guardianAddressField1, appContext, coordinatorLayout)) {
                                                    if (InputValidator.validateGuardianMobile(guardianMobileField, appContext, coordinatorLayout, " Gaurdian Mobile Number")) {
                                                        collectFields();
                                                        return;
                                                    }
                                                }
                                            }
                                        } else {
                                            // A minor-flagged nominee whose date is 18 or more
                                            // years back, or whose dobRaw does not parse, goes to
                                            // review without guardian checks.
                                            collectFields();
                                            return;
                                        }
                                    }
                                } else {
                                    // For a nominee not flagged as a minor, the date of birth and
                                    // guardian fields are not checked.
                                    collectFields();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        } else DialogHelper.showAlert(
                resultListener,
                uiHelper,
                themeColor,
                appContext,
                getString(R.string.netconnect),
                "INTERNET"
        );
    }
    /**
     * Asks the server for the nominee saved on accountNumber for this customer, showing progress.
     * The reply fills the form in the accountNomineFetch_MOB branch of responseCallback. It is
     * called from the account picker listener after the selected account is stored.
     */
    private void fetchNominees() {
        if (networkChecker.check(appContext) == 0) {
            uiHelper.hideKeyboard(appContext);
            DialogHelper.showProgress(appContext);
            RequestParams params = new RequestParams();
            params.setAccountNumber(accountNumber);
            params.setCustomerId(customerId);
            // The action string given here is the same one that onResponse receives. It selects
            // the branch that handles the reply.
            currentTask = new ServerRequestTask(
                    appContext, responseCallback,
                    "https://bank.example/api/accountNomineFetch_MOB",
                    "accountNomineFetch_MOB", params);
            currentTask.execute();
        } else DialogHelper.showAlert(
                resultListener,
                uiHelper,
                themeColor,
                appContext,
                getString(R.string.netconnect),
                "INTERNET"
        );
    }
    /**
     * Sends the nomination after a successful OTP check, using the values collectFields stored. It
     * is blocked once otpAttempts reaches 3. The OTP alert shown then leaves the screen when
     * acknowledged, as resultListener shows.
     */
    private void submitNominee() {
        if (networkChecker.check(appContext) == 0) {
            if (otpAttempts < 3) {
                uiHelper.hideKeyboard(appContext);
                DialogHelper.showProgress(appContext);
                RequestParams params = new RequestParams();
                params.setCustomerId(customerId);
                params.setAccountNumber(accountNumber);
                params.setNomineeName(nomineeName);
                params.setNomineeMobile(nomineeMobile);
                // The date is sent as the ddMMyyyy digits, not the dd/MM/yyyy text shown on the
                // form.
                params.setNomineeDob(dobRaw);
                params.setGuardianName(guardianName);
                params.setGuardianMobile(guardianMobile);
                params.setMinorFlag(minorFlag);
                params.setNomineeRelation(nomineeRelation);
                params.setNomineePrint(nomineePrint);

                // Register sends accountCategory: "C", or "M" once an existing nominee was
                // fetched. Delete sends "D". If neither radio is checked, no nomination type is
                // set on the request.
                if (registerRadio.isChecked()) {
                    params.setNominationType(accountCategory);
                } else if (deleteRadio.isChecked()) {
                    params.setNominationType("D");
                }
                Log.i("RR", "strNomineeAddress" + nomineeAddress1);
                Log.i("RR", "strNomineeAddress" + nomineeAddress1.length());
                // Empty address lines are left off the request instead of being sent as empty
                // strings.
                if (nomineeAddress1 != null && !nomineeAddress1.isEmpty())
                    params.setNomineeAddress1(nomineeAddress1);
                if (nomineeAddress2 != null && !nomineeAddress2.isEmpty())
                    params.setNomineeAddress2(nomineeAddress2);
                if (nomineeAddress3 != null && !nomineeAddress3.isEmpty())
                    params.setNomineeAddress3(nomineeAddress3);
                if (nomineeAddress4 != null && !nomineeAddress4.isEmpty())
                    params.setNomineeAddress4(nomineeAddress4);
                if (guardianAddress1Text != null && !guardianAddress1Text.isEmpty())
                    params.setGuardianAddress1(guardianAddress1Text);
                if (guardianAddress2Text != null && !guardianAddress2Text.isEmpty())
                    params.setGuardianAddress2(guardianAddress2Text);
                if (guardianAddress3Text != null && !guardianAddress3Text.isEmpty())
                    params.setGuardianAddress3(guardianAddress3Text);
                currentTask = new ServerRequestTask(
                        appContext,
                        responseCallback,
                        "https://bank.example/api/accountOnlineNomination_MOB",
                        "accountOnlineNomination_MOB",
                        params);
                currentTask.execute();
            } else {
                DialogHelper.showAlert(
                        resultListener,
                        uiHelper,
                        themeColor,
                        appContext,
                        getString(R.string.err_otp_attemt),
                        "OTP");
            }
        } else DialogHelper.showAlert(
                resultListener,
                uiHelper,
                themeColor,
                appContext,
                getString(R.string.netconnect),
                "INTERNET"
        );
    }
    /**
     * Runs from the TPIN panel. It checks the entered TPIN with the server under the type
     * "Transaction". The submit button stays disabled after sending, and a matching reply in
     * responseCallback goes on to requestOtp.
     */
    private void submitTpin() {
        if (networkChecker.check(appContext) == 0) {
            if (InputValidator.validateTpin(tpinField, appContext, coordinatorLayout)) {
                String pin = tpinField.getText().toString().trim();
                // Disabled to stop a second tap from sending the TPIN twice while the request is
                // running. None of the reply branches shown re-enables it.
                tpinSubmitButton.setEnabled(false);
                DialogHelper.showProgress(appContext);
                uiHelper.hideKeyboard(appContext);
                RequestParams params = new RequestParams();
                params.setCustomerId(customerId);
                params.setTpin(pin);
                params.setTpinType("Transaction");
                currentTask = new ServerRequestTask(
                        appContext,
                        responseCallback,
                        "https://bank.example/api/check_TPIN_NEW_MOB",
                        "check_TPIN_NEW_MOB",
                        params);
                currentTask.execute();
            }
        } else DialogHelper.showAlert(
                resultListener,
                uiHelper,
                themeColor,
                appContext,
                getString(R.string.netconnect),
                "INTERNET"
        );
    }
    /**
     * Builds the account picker lists from the account JSON held in preferences. It also
     * re-encrypts the mobile number and token from that JSON and stores them back. Any exception
     * is swallowed, so the lists keep whatever was added before the failure and may be empty.
     */
    private void loadAccounts() {
        String json = AppPreferences.getAccountListJson(this.appContext);
        this.savingAccounts = new ArrayList<>();
        this.allAccounts    = new ArrayList<>();
        this.otherAccounts  = new ArrayList<>();
        try {
            JSONObject rootObject = new JSONObject(json);
            CryptoHelper cryptoHelper = new CryptoHelper();
            // Each stored value is encrypted with a key built from the Android id and the encoded
            // device id. onCreateView decrypts stored values with the same pair.
            String encryptedMobile = cryptoHelper.encrypt(
                    rootObject.optString("mobileNumber"),
                    CryptoHelper.buildKey(
                            AppPreferences.getAndroidid(this.appContext),
                            UiHelper.encode(UiHelper.getDeviceId(this.appContext))));
            AppPreferences.setMobileno(this.appContext, encryptedMobile);
            String encryptedToken = cryptoHelper.encrypt(
                    rootObject.getString("token"),
                    CryptoHelper.buildKey(
                            AppPreferences.getAndroidid(this.appContext),
                            UiHelper.encode(UiHelper.getDeviceId(this.appContext))));
            AppPreferences.setToken(this.appContext, encryptedToken);
            JSONArray allAccountsArray = rootObject.getJSONArray("allOpenAccounts");
            JSONArray savingAccountsArray = rootObject.getJSONArray("openSavingAccounts");
            // The loan array is fetched and discarded. getJSONArray still throws if the key is
            // missing, which skips every account below.
            rootObject.getJSONArray("openLoanAccounts");
            if (savingAccountsArray.length() > 0) {
                for (int i = 0; i < savingAccountsArray.length(); i++) {
                    ItemRecord item = new ItemRecord();
                    JSONObject savingObject = savingAccountsArray.getJSONObject(i);
                    item.setSortKey(savingObject.getString("accountNumber").trim());
                    item.setUrl(savingObject.optString("accountDescription").trim());
                    item.setKind(savingObject.optString("accountDescription").trim());
                    item.setName(savingObject.getString("approvedAmount").trim());
                    item.setGroup(savingObject.getString("currentBalance").trim());
                    item.setSize(savingObject.getString("accountStatus").trim());
                    item.setTitle(savingObject.getString("branchCode").trim());
                    item.setSubtitle(savingObject.optString("productCode"));
                    item.setSource(savingObject.optString("accountTypeCode"));
                    item.setType(savingObject.optString("totalAmount"));
                    // The tag holds totalAmount with minus signs removed, so "-1500.00" becomes
                    // "1500.00". The type keeps the untouched value.
                    item.setTag(savingObject.getString("totalAmount").trim().replace("-", ""));
                    item.setCategory(savingObject.optString("intRate"));
                    this.savingAccounts.add(item);
                }
            } else {
                // An empty saving array still yields one entry, so the picker has a no-account row
                // whose tag is "0".
                ItemRecord noAccountItem = new ItemRecord();
                noAccountItem.setSortKey(this.getString(R.string.noaccountnumber));
                noAccountItem.setTag("0");
                this.savingAccounts.add(noAccountItem);
            }
            if (allAccountsArray.length() > 0) {
                for (int i = 0; i < allAccountsArray.length(); i++) {
                    ItemRecord item = new ItemRecord();
                    JSONObject loanAccountObject = allAccountsArray.getJSONObject(i);
                    // Only entries whose productCode starts with "2" are kept. If none qualify,
                    // otherAccounts stays empty, because the placeholder is added only when the
                    // whole array is empty.
                    if (!loanAccountObject.optString("productCode").startsWith("2")) continue;
                    item.setSortKey(loanAccountObject.getString("accountNumber").trim());
                    item.setUrl(loanAccountObject.optString("accountDescription").trim());
                    item.setKind(loanAccountObject.optString("accountDescription").trim());
                    item.setName(loanAccountObject.getString("approvedAmount").trim());
                    item.setGroup(loanAccountObject.getString("currentBalance").trim());
                    item.setSize(loanAccountObject.getString("accountStatus").trim());
                    item.setTitle(loanAccountObject.getString("branchCode").trim());
                    item.setSubtitle(loanAccountObject.optString("productCode"));
                    item.setSource(loanAccountObject.optString("accountTypeCode"));
                    item.setType(loanAccountObject.optString("totalAmount"));
                    item.setTag(loanAccountObject.getString("totalAmount").trim().replace("-", ""));
                    item.setCategory(loanAccountObject.optString("intRate"));
                    this.otherAccounts.add(item);
                }
            } else {
                ItemRecord noAccountItem = new ItemRecord();
                noAccountItem.setSortKey(this.getString(R.string.noaccountnumber));
                noAccountItem.setTag("0");
                this.otherAccounts.add(noAccountItem);
            }
            Log.i("RR", "openother_RDAccountlistnumber***" + this.otherAccounts.size());
            Log.i("RR", "saving_accountnumberlist***" + this.savingAccounts.size());
            // Saving accounts come first, so picker positions 0 to n-1 are the saving accounts,
            // followed by the filtered others.
            this.allAccounts.addAll(this.savingAccounts);
            this.allAccounts.addAll(this.otherAccounts);
            Log.i("RR", "***" + this.allAccounts.size());
        } catch (Exception ex) {
        }
    }
    /**
     * Asks the server to send an OTP for the "Nomination" purpose, using the current time as the
     * request time. It is reached after a passed TPIN check and from the resend link. The reply is
     * handled by the sendOTPServer_MOB branch or the OTP keyword branch of responseCallback.
     */
    private void requestOtp() {
        if (networkChecker.check(appContext) == 0) {
            CryptoHelper cryptoHelper = new CryptoHelper();
            try {
                // customerId is decrypted again before each OTP request. If decryption fails, the
                // exception is swallowed and the previous value is sent.
                customerId = cryptoHelper.decrypt(
                        AppPreferences.getCifnumber(appContext),
                        CryptoHelper.buildKey(
                                AppPreferences.getAndroidid(appContext),
                                UiHelper.encode(UiHelper.getDeviceId(appContext))));
            } catch (Exception ex) {
            }
            step = "first";
            // confirmButton is disabled and none of the shown code re-enables it, so the review
            // confirm button stays off after an OTP has been requested.
            confirmButton.setEnabled(false);
            uiHelper.hideKeyboard(appContext);
            RequestParams params = new RequestParams();
            params.setMobileNumber(mobileNumber);
            params.setCustomerId(customerId);
            DialogHelper.showProgress(appContext);
            params.setImei(mobileImei);
            params.setRequestTime(UiHelper.getCurrentDateTime());
            params.setOtpPurpose("Nomination");
            currentTask = new ServerRequestTask(
                    appContext,
                    responseCallback,
                    "https://bank.example/api/sendOTPServer_MOB",
                    "sendOTPServer_MOB",
                    params);
            currentTask.execute();
        } else DialogHelper.showAlert(
                resultListener,
                uiHelper,
                themeColor,
                appContext,
                getString(R.string.netconnect),
                "INTERNET"
        );
    }
    /**
     * Checks the entered OTP locally, then sends it with the saved otpRequestTime to the server. A
     * true OtpSuccess in the reply triggers submitNominee. It is blocked once three OTPs have been
     * rejected.
     */
    private void verifyOtp() {
        if (networkChecker.check(appContext) == 0) {
            CryptoHelper cryptoHelper = new CryptoHelper();
            try {
                customerId = cryptoHelper.decrypt(
                        AppPreferences.getCifnumber(appContext),
                        CryptoHelper.buildKey(
                                AppPreferences.getAndroidid(appContext),
                                UiHelper.encode(UiHelper.getDeviceId(appContext))));
            } catch (Exception ex) {
            }
            // Attempts 0, 1 and 2 may still verify. The third rejected OTP sets the counter to 3,
            // and the next press shows the attempts alert.
            if (otpAttempts < 3) {
                String enteredOtp = otpField.getText().toString().trim();
                if (enteredOtp.isEmpty()) {
                    InputValidator.highlightField(otpField, appContext);
                    otpField.setError(getString(R.string.err_msg_otp));
                } else if (enteredOtp.length() < 6) {
                    // The input filter caps the field at 6 characters, so this branch together
                    // with the empty check means only exactly six characters are sent.
                    InputValidator.highlightField(otpField, appContext);
                    otpField.setError(getString(R.string.err_msg_otpdigit));
                } else {
                    RequestParams params = new RequestParams();
                    params.setMobileNumber(mobileNumber);
                    params.setCifNumber(customerId);
                    params.setOtp(enteredOtp);
                    DialogHelper.showProgress(appContext);
                    params.setImei(mobileImei);
                    // The time saved from the send-OTP reply is sent back. It is "" if no such
                    // reply was handled.
                    params.setRequestTime(otpRequestTime);
                    params.setOtpPurpose("Nomination");
                    currentTask = new ServerRequestTask(
                            appContext,
                            responseCallback,
                            "https://bank.example/api/verifyOTP_MOB",
                            "verifyOTP_MOB",
                            params);
                    currentTask.execute();
                }
            } else {
                DialogHelper.showAlert(
                        resultListener,
                        uiHelper,
                        themeColor,
                        appContext,
                        getString(R.string.err_otp_attemt),
                        "OTP");
            }
        } else DialogHelper.showAlert(
                resultListener,
                uiHelper,
                themeColor,
                appContext,
                getString(R.string.netconnect),
                "INTERNET"
        );
    }

    /**
     * Parses ddMMyyyy with a lenient SimpleDateFormat, so out-of-range parts roll over instead of
     * failing, and then counts whole years up to today. For example, a birth date one day short of
     * 18 years gives getYears 17, so the result is false. A string that does not parse at all,
     * such as "", is treated as adult.
     */
    public boolean isAdult(String dobString) {
        DateFormat dropdownFactory = new SimpleDateFormat("ddMMyyyy");
        try {
            Date dobDate = dropdownFactory.parse(dobString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dobDate);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH) + 1;
            int year = calendar.get(Calendar.YEAR);
            LocalDate birthdate = LocalDate.of(year, month, day);
            LocalDate currentDate = LocalDate.now();
            Period period = Period.between(birthdate, currentDate);
            if (period.getYears() < 18) {
                return false;
            } else {
                return true;
            }
        } catch (ParseException ex) {
            ex.getMessage();
            // Returning true on a parse failure means validateAndSave skips the guardian checks
            // for that nominee.
            return true;
        }

    }

    @Override
    public void onAttach(Context context) {
        appContext = context;
        // appContext is stored before super.onAttach, and every later helper, alert and request
        // uses it.
        super.onAttach(appContext);
    }

    /**
     * Handles every click listener set up in onCreateView by view id. Back uses goBack's step
     * logic. Both cancel buttons pop the fragment directly. Home finishes the whole activity.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.img_back:
                goBack();
                break;
            case R.id.btn_cancel:
            case R.id.btn_otpcancel:
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            // Review to TPIN: the review panel is hidden and the TPIN panel shown. Nothing is sent
            // until the TPIN is submitted.
            case R.id.btn_confirm:
                confirmLayout.setVisibility(View.GONE);
                tpinLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.img_home:
                getActivity().finish();

                break;
            // The resend row is hidden before a new OTP is requested. Its reply restarts the
            // countdown through startOtpTimer.
            case R.id.text_resendotp:
                resendOtpLayout.setVisibility(View.GONE);
                requestOtp();
                break;
            // The eye icons switch the input between visible digits and masked numeric password,
            // and swap which icon is shown. The TPIN icons below do the same for the TPIN field.
            case R.id.otp_eyehide:
                otpHideIcon.setVisibility(View.GONE);
                otpShowIcon.setVisibility(View.VISIBLE);
                otpField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.otp_eyeshow:
                otpHideIcon.setVisibility(View.VISIBLE);
                otpShowIcon.setVisibility(View.GONE);
                otpField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            // Opens the account picker on allAccounts with the last chosen position marked. The
            // choice arrives in accountSelectListener.
            case R.id.rlay_debitacc_new:
                DialogHelper.showAccountPicker(
                        allAccounts,
                        appContext,
                        R.layout.alert_debit_account_details,
                        accountSelectListener,
                        selectedIndex);
                break;
            case R.id.textNomineeDob:
                showDatePicker("NomineeDate");
                break;
            case R.id.btn_otp_register:
                verifyOtp();
                break;
            case R.id.btn_add_submit:
                validateAndSave();
                break;
            case R.id.tpin_btn_submit:
                submitTpin();
                break;
            case R.id.tpin_eyehide:
                tpinHideIcon.setVisibility(View.GONE);
                tpinShowIcon.setVisibility(View.VISIBLE);
                tpinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.tpin_eyeshow:
                tpinHideIcon.setVisibility(View.VISIBLE);
                tpinShowIcon.setVisibility(View.GONE);
                tpinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
        }
    }

    /**
     * Inflates the layout and decrypts the stored bank code, customer id, user id and IMEI. It
     * binds the views and colours, sets up the spinner and click listeners, and loads the account
     * lists. It also registers the connectivity receiver, which onDestroy unregisters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_nomieecreation, container, false);
        networkChecker = new NetworkChecker();
        uiHelper = new UiHelper();
        stateHelper = new FragmentNavigator2();
        step = "first";

        // Register connectivity receiver.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered on appContext as soon as the view is created, so a missing connection is
        // reported while the user fills in the form.
        appContext.registerReceiver(connectivityReceiver, intentFilter);

        // Preferences are refreshed before the header colour and encrypted values are read from
        // them.
        AppPreferences.refresh(appContext);
        themeColor = AppPreferences.getHeaderColor(appContext);
        CryptoHelper cryptoHelper = new CryptoHelper();
        // The decryptions run in order inside one try block. If one throws, the later values stay
        // null and routeEnquiry is not read from the arguments.
        try {
            bankCode = cryptoHelper.decrypt(
                    AppPreferences.getBankCode(appContext),
                    CryptoHelper.buildKey(
                            AppPreferences.getAndroidid(appContext),
                            UiHelper.encode(UiHelper.getDeviceId(appContext))));
            customerId = cryptoHelper.decrypt(
                    AppPreferences.getCifnumber(appContext),
                    CryptoHelper.buildKey(
                            AppPreferences.getAndroidid(appContext),
                            UiHelper.encode(UiHelper.getDeviceId(appContext))));
            userId = cryptoHelper.decrypt(
                    AppPreferences.getUserId(appContext),
                    CryptoHelper.buildKey(
                            AppPreferences.getAndroidid(appContext),
                            UiHelper.encode(UiHelper.getDeviceId(appContext))));
            mobileImei = cryptoHelper.decrypt(
                    AppPreferences.getImei(appContext),
                    CryptoHelper.buildKey(
                            AppPreferences.getAndroidid(appContext),
                            UiHelper.encode(UiHelper.getDeviceId(appContext))));

            // Read routeEnquiry from arguments bundle.
            Bundle args = getArguments();
            if (args != null) {
                routeEnquiry = args.getInt("routeEnquiry", 0);
            }
        } catch (Exception ignored) {
        }

        // Read CBS region from preferences — used to decide which form fields to show.
        cbsRegion = AppPreferences.getCbsRegion(appContext);

        // Wire up displayed views.
        confirmLayout        = rootView.findViewById(R.id.rlay_confirm_nominee);
        selfAccountsLayout   = rootView.findViewById(R.id.rlay_self_Accounts);
        addSubmitButton = rootView.findViewById(R.id.btn_add_submit);
        RelativeLayout headerBar     = rootView.findViewById(R.id.rlay_header);
        TextView       headerText    = rootView.findViewById(R.id.text_header);
        RelativeLayout imgBack       = rootView.findViewById(R.id.img_back);
        RelativeLayout imgHome       = rootView.findViewById(R.id.img_home);
        relationSpinner         = rootView.findViewById(R.id.spin_nominerelation);
        cancelButton           = rootView.findViewById(R.id.btn_cancel);
        confirmButton          = rootView.findViewById(R.id.btn_confirm);
        RelativeLayout accountLayout = rootView.findViewById(R.id.rlay_debitacc_new);
        messageView          = rootView.findViewById(R.id.text_display);
        nomineeNameField            = rootView.findViewById(R.id.editNomineeName);
        nomineeAddressField1            = rootView.findViewById(R.id.editNomineeAddress);
        nomineeAddressField2           = rootView.findViewById(R.id.editNomineeAddress2);
        nomineeAddressField3           = rootView.findViewById(R.id.editNomineeAddress3);
        nomineeAddressField4           = rootView.findViewById(R.id.editNomineeAddress4);
        viewDeleteLayout           = rootView.findViewById(R.id.rlay_viewdelete);
        nomineeMobileField            = rootView.findViewById(R.id.editNomineMobile);
        guardianNameField           = rootView.findViewById(R.id.editGaurdianName);
        guardianAddressField1         = rootView.findViewById(R.id.editGaurdianAddrss);
        guardianAddressField2        = rootView.findViewById(R.id.editGaurdianAddrss2);
        guardianAddressField3        = rootView.findViewById(R.id.editGaurdianAddrss3);
        guardianMobileField         = rootView.findViewById(R.id.editGaurdMobile);
        nomineeDobField             = rootView.findViewById(R.id.textNomineeDob);
        nomineeMobileRow             = rootView.findViewById(R.id.tablerow_NomineMN);
        debitAccountView          = rootView.findViewById(R.id.text_debit_acc_num_display);
        accountTypeView            = rootView.findViewById(R.id.text_account_type_display);
        nomineeNameView              = rootView.findViewById(R.id.text_nominename_display);
        nomineeDobView               = rootView.findViewById(R.id.text_nominedob_display);
        nomineeAddressView           = rootView.findViewById(R.id.text_nomiaddress_display);
        nomineeRelationView             = rootView.findViewById(R.id.text_nomrelation_Display);
        nomineeMobileView             = rootView.findViewById(R.id.text_nommobieno_Display);
        guardianNameView        = rootView.findViewById(R.id.text_gaurname_Display);
        guardianAddressView      = rootView.findViewById(R.id.text_gauaddress_Display);
        guardianMobileView      = rootView.findViewById(R.id.text_gaumobileno_Display);
        resendOtpLayout         = rootView.findViewById(R.id.llay_resend_otp);
        TextView resendOtpText = rootView.findViewById(R.id.text_resendotp);
        otpDescriptionView    = rootView.findViewById(R.id.text_otp_descrption);
        otpRegisterLayout         = rootView.findViewById(R.id.llay_otpregister);
        otpRegisterButton        = rootView.findViewById(R.id.btn_otp_register);
        Button otpCancelButton      = rootView.findViewById(R.id.btn_otpcancel);
        otpField                 = rootView.findViewById(R.id.edit_otp);
        addNomineeLayout              = rootView.findViewById(R.id.rlay_add_nominee);
        registerRadio                 = rootView.findViewById(R.id.radio_register);
        deleteRadio                   = rootView.findViewById(R.id.radio_delete);
        nomineeMobileLayout                 = rootView.findViewById(R.id.rlay_nomineemobileno);
        Button clearButton                   = rootView.findViewById(R.id.btn_clear);
        coordinatorLayout                = rootView.findViewById(R.id.coordinatorLayout);
        timerView                      = rootView.findViewById(R.id.timer);

        otpShowIcon = rootView.findViewById(R.id.otp_eyeshow);
        otpHideIcon = rootView.findViewById(R.id.otp_eyehide);
        userTypeSpinner           = rootView.findViewById(R.id.spin_usertype);
        printSpinner         = rootView.findViewById(R.id.spin_nomieeprint);
        minorLayout                 = rootView.findViewById(R.id.rlayminor);
        guardianTable               = rootView.findViewById(R.id.tablaygaudrian);
        tpinLayout        = rootView.findViewById(R.id.llay_tpin);
        tpinShowIcon = rootView.findViewById(R.id.tpin_eyeshow);
        tpinHideIcon = rootView.findViewById(R.id.tpin_eyehide);
        tpinSubmitButton        = rootView.findViewById(R.id.tpin_btn_submit);
        tpinField               = rootView.findViewById(R.id.edit_profile_password);
        uiHelper.applyButtonColor(addSubmitButton, themeColor);
        int routeEnquiry = this.routeEnquiry;
        uiHelper.applyThemeColor(appContext, themeColor);
        headerBar.setBackgroundColor(Color.parseColor(themeColor));
        Log.i("RR", "CbsRegion**" + cbsRegion);
        // The nominee mobile row and layout are made visible only for that one region value. Any
        // other region leaves their layout visibility unchanged.
        if (cbsRegion.equalsIgnoreCase("NABARD")) {
            nomineeMobileRow.setVisibility(View.VISIBLE);
            nomineeMobileLayout.setVisibility(View.VISIBLE);
        }
        userTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected text "Yes" maps to minorFlag "1" and shows the guardian section.
                // Any other text gives "0".
                minorFlag = parent.getItemAtPosition(position).toString();
                if (minorFlag.equalsIgnoreCase("Yes")) {
                    minorFlag = "1";
                    minorLayout.setVisibility(View.VISIBLE);
                } else {
                    minorFlag = "0";
                    minorLayout.setVisibility(View.GONE);
                    nomineeDobField.setText("");
                    dobRaw = "";
                    guardianNameField.setText("");
                    guardianAddressField1.setText("");
                    guardianMobileField.setText("");
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        printSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
                // Maps the visible "Yes" or "No" to the "Y" or "N" stored in nomineePrint.
                nomineePrint = adapterView.getItemAtPosition(index).toString();
                if (nomineePrint.equalsIgnoreCase("Yes")) {
                    nomineePrint = "Y";
                } else {
                    nomineePrint = "N";
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }

        });
        relationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
                // Keeps the visible text as is, including "Select" or a relation restored from the
                // server. validateAndSave then checks it under the label "Nominee RelationShip".
                nomineeRelation = adapterView.getItemAtPosition(index).toString();

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        headerText.setText(getString(R.string. textonlineomination));
        otpShowIcon.setOnClickListener(this);
        otpHideIcon.setOnClickListener(this);
        nomineeDobField.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        addSubmitButton.setOnClickListener(this);
        resendOtpText.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        imgHome.setOnClickListener(this);
        otpCancelButton.setOnClickListener(this);
        otpRegisterButton.setOnClickListener(this);
        tpinSubmitButton.setOnClickListener(this);
        tpinShowIcon.setOnClickListener(this);
        tpinHideIcon.setOnClickListener(this);
        uiHelper.applyButtonColor(tpinSubmitButton, themeColor);
        uiHelper.applyButtonColor(confirmButton, themeColor);
        uiHelper.applyButtonColor(otpRegisterButton, themeColor);
        resendOtpText.setTextColor(Color.parseColor(themeColor));
        // OTP and TPIN both go through the same character filter and are capped at 6 characters.
        // That cap is why verifyOtp only needs to reject inputs shorter than 6.
        otpField.setFilters(new InputFilter[]{InputFilters.restrictCharacters(), new InputFilter.LengthFilter(6)});
        tpinField.setFilters(new InputFilter[]{InputFilters.restrictCharacters(), new InputFilter.LengthFilter(6)});
        // Decrypts the stored mobile for the masked OTP hint only when one is stored. A failed
        // decryption leaves mobileNumber null, and maskOtp then does nothing.
        if (AppPreferences.getMobileno(appContext) != null && !AppPreferences.getMobileno(appContext).isEmpty()) {
            try {
                mobileNumber = cryptoHelper.decrypt(
                        AppPreferences.getMobileno(appContext),
                        CryptoHelper.buildKey(
                                AppPreferences.getAndroidid(appContext),
                                UiHelper.encode(UiHelper.getDeviceId(appContext))));
            } catch (final Exception ex) {
            }
            maskOtp();
        }
        // Loaded last, after the views and preferences are ready, so the account picker has its
        // lists before the user taps the account row.
        loadAccounts();
        return rootView;
    }
    @Override
    public void onDestroy() {
        // The OTP countdown is stopped, and the progress dialog and account dialog are closed so
        // that none of them outlives the fragment.
        if (otpCountDownTimer != null) {
            otpCountDownTimer.cancel();
        }
        DialogHelper.hideProgress();
        DialogHelper.dismissAccountDialog();
        if (connectivityReceiver != null) {
            // The connectivity receiver registered in onCreateView is removed here, through the
            // activity, before the fragment is destroyed.
            getActivity().unregisterReceiver(connectivityReceiver);
        }
        super.onDestroy();
    }
}
