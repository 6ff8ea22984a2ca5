/*
 * Runs the form for setting up a standing instruction: the user picks a debit account, a
 * beneficiary account, an amount, remarks and a date range, then confirms with a TPIN and an OTP
 * before the instruction is submitted. Every server call goes through ServerRequestTask and
 * reports back to serverCallback, which branches on the request type and on the status word at the
 * start of the reply to start the next step. The TPIN check leads to requestOtp, a verified OTP
 * leads to submitStandingInstruction, and a successful submit opens the success dialog. Result
 * dialogs report to responseListener, which clears the TPIN, pops the back stack or leaves the
 * screen. Visibility of the form, confirmation, TPIN and OTP layouts, plus stepState, holds the
 * current step.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.altetix.cedge.cedge.activity.HomeMainActivity;
import com.altetix.cedge.cedge.activity.SSS;
import com.altetix.cscb.cscb.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Handles its own clicks: onCreateView registers this fragment as the listener for every button,
 * icon and row, and onClick sends each view id to the matching step.
 */
public class StandingInstructionFragment extends Fragment implements View.OnClickListener {


    /**
     * Values decrypted from preferences in onCreateView and loadAccounts; sessionToken holds the
     * decrypted mobile number that is masked for display and sent with OTP requests.
     */
    private String sessionToken, bankCode, customerNumber,
            themeColor, imei, userNumber;

    /**
     * Helper for keyboard hiding and theming; it is also passed to every result dialog.
     */
    private UiHelper sessionManager;
    private NetworkChecker networkChecker;
    /**
     * Available balance of the chosen debit account, parsed from text when an account is picked or
     * preselected.
     */
    private double balance;
    private RelativeLayout confirmLayout, selfAccountsLayout, debitAccountLayout, beneficiaryLayout;
    private TextView debitAccountNumber, creditAccountNumber, amount, description,
            accountType, beneName, debitAccountNum;
    private EditText remarks, amount_input, tpinPassword;
    /**
     * Form values read in showConfirmation and sent later by submitStandingInstruction, so the
     * confirmation step must run before a submit; stepState is "second" only while the
     * confirmation layout is shown.
     */
    private String selectedAccountNumber, accountDescription, remarks_input,
            amount_Edit, creditAccountName, stepState, otpValue, requestOtpTime, otpCode;

    /**
     * Trimmed texts of the two date fields, filled in by validateFromDate and validateToDate;
     * toDateText starts empty and fromDateText starts null.
     */
    private String fromDateText, toDateText = "";
    private TextView startDateDisplay, endDateDisplay;
    TextView timer;
    /**
     * A value of -1 means nothing is picked; the indices are positions in debitAccounts and
     * beneficiaryAccounts and are passed to the pickers to mark the current choice. otpAttempts
     * counts rejected OTPs and is checked in verifyOtp.
     */
    private int selectedBeneficiaryIndex = -1, selectedDebitIndex = -1, otpAttempts = 0;
    private LinearLayout resendLayout, otpRegisterLayout;
    /**
     * Filled by loadAccounts; beneficiaryAccounts lists loan accounts first and then accounts
     * whose description contains "RD", so its order decides what selectedBeneficiaryIndex points
     * at.
     */
    private ArrayList<ItemRecord> debitAccounts, savingAccountsRd, beneficiaryAccounts;
    private Button addSubmit, confirm, tpinSubmit, otpRegister;
    private LinearLayout tpinlayout;
    private ImageView tpinshow, tpinhide;
    private EditText otpNumber;
    private TextView otpDescription;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Dates as dd/MM/yyyy strings, set to today in onCreateView and replaced by the date picker;
     * validateDateRange parses these rather than the field texts.
     */
    private String fromDate, toDate;
    ImageView otpHide, otpShow;
    private ServerRequestTask serviceTask;

    private FragmentNavigator2 dialogHelper;
    private Context context;
    private RelativeLayout nobeneficiaryLayout;

    TextView endDateMandatory;

    /**
     * Listens for connectivity changes while the fragment exists and shows a no-connection dialog
     * when the active network is missing or down.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo activeNetwork = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            boolean connected = activeNetwork != null && activeNetwork.isConnected();

            if (!connected) {
                // The "INTERNET" result makes responseListener clear the TPIN field rather than
                // leave the screen.
                DialogHelper.showResponseWithBankError(
                        responseListener, sessionManager, themeColor, StandingInstructionFragment.this.context,
                        getString(R.string.netconnect), "INTERNET");
            }
        }
    };

    /**
     * Single callback for every server request; requestType is the name given when the task was
     * created and decides how a reply is read.
     */
    private final ApiResponseListener serverCallback = new ApiResponseListener() {

        @Override
        public void onSuccess(String responseBody, String requestType) {
            DialogHelper.dismissProgressDialog();
            // Buttons disabled while a request was pending are turned back on before any branch
            // runs, so each reply leaves them usable.
            addSubmit.setEnabled(true);
            tpinSubmit.setEnabled(true);
            otpRegister.setEnabled(true);
            confirm.setEnabled(true);
            // Reset before branching; a branch that ends in showConfirmation sets it back to
            // "second".
            stepState = "first";
            // status prefix of the reply; the full reply is kept in responseBody
            String status = responseBody;
            // split[1] is everything after the first space, which the alert branches use as the
            // message with colons removed.
            String[] split = responseBody.split(Pattern.quote(" "), 2);
            if (responseBody.length() > 0) {
                // A five-character reply is kept whole, and anything else is cut to at most seven
                // characters: "SUCCESS: done" gives "SUCCESS", "ALERT: x" gives "ALERT: " and
                // "ERROR" stays "ERROR". A JSON reply starts with "{", so it matches none of the
                // status words and reaches the request-type branches below.
                boolean check = (responseBody.length() == 5);
                if (check)
                    status = responseBody.substring(0, 5);
                else
                    status = responseBody.substring(0, Math.min(7, responseBody.length()));
            }
            if (status.toLowerCase().contains("SUCCESS".toLowerCase())) {
                // A plain success on the add request means the instruction was stored, so the
                // summary dialog is shown next.
                if (requestType.equalsIgnoreCase("addStandingInstructions_MOB"))
                    sendConfirmationRequest();
                else if (requestType.equalsIgnoreCase("check_TPIN_MOB")) {
                    // check_TPIN_MOB success skips the OTP step and submits at once.
                    DialogHelper.showProgressDialog(context);
                    submitStandingInstruction();
                } else
                    DialogHelper.showResponseWithBankError(responseListener, sessionManager,
                            themeColor, context, responseBody, "SUCCESS");
            } else if (status.toLowerCase().contains("ALERT".toLowerCase())) {

                // Session problems end the session: for "ALERT: SESSION TIMEOUT", split[1] is
                // "SESSION TIMEOUT", and the LOGOUT result sends the user back to the start
                // screen.
                if (responseBody.contains("BAD REQUEST") || responseBody.contains("SESSION TIMEOUT")) {
                    DialogHelper.showResponseWithBankError(responseListener, sessionManager,
                            themeColor, context, (split.length > 1 ? split[1] : responseBody).replace(":", ""), "LOGOUT");
                } else {

                    // A locked TPIN ends with an ALERT result, which pops the fragment, while any
                    // other TPIN alert ends with FAIL, which clears the field so the user can type
                    // the TPIN again.
                    if ((requestType.equalsIgnoreCase("check_TPIN_NEW_MOB") ||
                            requestType.equalsIgnoreCase("check_TPIN_MOB")) &&
                            responseBody.contains("TPIN has been Locked"))
                        DialogHelper.showResponseWithBankError(responseListener,
                                sessionManager, themeColor, context, (split.length > 1 ? split[1] : responseBody).replace(":", ""), "ALERT");

                    else if ((requestType.equalsIgnoreCase("check_TPIN_NEW_MOB") ||
                            requestType.equalsIgnoreCase("check_TPIN_MOB")))
                        DialogHelper.showResponseWithBankError(responseListener, sessionManager,
                                themeColor, context, (split.length > 1 ? split[1] : responseBody).replace(":", ""), "FAIL");

                    else if (requestType.equalsIgnoreCase("enquiryStandingInstruction1"))
                        showConfirmation();
                    else
                        DialogHelper
                                .showResponseWithBankError(responseListener, sessionManager,
                                        themeColor, context, (split.length > 1 ? split[1] : responseBody).replace(":", ""), "ALERT");
                }
            } else if (status.toLowerCase().contains("ERROR".toLowerCase())) {

                // The whole reply is shown, status word included.
                DialogHelper.showResponseWithBankError(responseListener, sessionManager,
                        themeColor, context, responseBody, "ERROR");
            } else if (!requestType.equalsIgnoreCase("verifyOTP_MOB") && status.toLowerCase().contains("OTP".toLowerCase())) {
                // Takes the text after the first colon as the OTP code; a reply without a colon
                // makes otpString[1] throw.
                String[] otpString = responseBody.split(":");
                otpCode = otpString[1].trim();
                confirmLayout.setVisibility(View.GONE);
                selfAccountsLayout.setVisibility(View.GONE);
                otpRegisterLayout.setVisibility(View.VISIBLE);
                runOtpCountdown();
            }

            else if (requestType.equalsIgnoreCase("check_TPIN_NEW_MOB")) {

                try {

                    // The TPIN reply is JSON, and the OTP request only goes out when the customer
                    // number in it matches the one decrypted at start-up; a mismatch logs the user
                    // out.
                    JSONObject tpinResponse = new JSONObject(responseBody);
                    JSONObject userDetails = tpinResponse.getJSONObject("userConfigurationDTO");
                    String cusNumber = userDetails.optString("bankCustomerNumber");
                    if (customerNumber.equalsIgnoreCase(cusNumber)) {
                        requestOtp();
                    } else
                        DialogHelper.showResponseWithBankError(responseListener, sessionManager,
                                themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                } catch (JSONException e) {
                    DialogHelper.showResponseWithBankError(responseListener, sessionManager,
                            themeColor, context, getString(R.string.somethingwrongdata), "FAIL");
                    // The exception message is read but not used; the dialog above already told
                    // the user.
                    e.getMessage();
                }
            }

            else if (requestType.equalsIgnoreCase("sendOTP_New_MOB")) {
                try {
                    JSONObject otpResponse = new JSONObject(responseBody);
                    // Reply to the other OTP request type: the code the server sent is stored in
                    // otpCode and the OTP entry layout is shown after the customer number check.
                    JSONObject sendObject = otpResponse.getJSONObject("mobUserOTP");
                    String cusNumber = sendObject.optString("bankCustomerNumber");
                    if (customerNumber.equalsIgnoreCase(cusNumber)) {
                        otpCode = sendObject.optString("userOtp");
                        confirmLayout.setVisibility(View.GONE);
                        selfAccountsLayout.setVisibility(View.GONE);
                        otpRegisterLayout.setVisibility(View.VISIBLE);
                        tpinlayout.setVisibility(View.GONE);
                        otpNumber.setText("");
                        runOtpCountdown();
                    } else
                        DialogHelper.showResponseWithBankError(responseListener, sessionManager,
                                themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(responseListener, sessionManager,
                            themeColor, context, getString(R.string.somethingwrongdata), "FAIL");
                    return;
                }
            }

            else if (requestType.equalsIgnoreCase("sendOTPServer_MOB")) {
                try {
                    JSONObject otpResponse = new JSONObject(responseBody);
                    JSONObject sendObject = otpResponse.getJSONObject("mobUserOTP");
                    String cusNumber = sendObject.optString("bankCustomerNumber");
                    if (customerNumber.equalsIgnoreCase(cusNumber)) {
                        // Keeps the request time returned by the server, which verifyOtp later
                        // sends as the timestamp, so verification needs this reply first.
                        requestOtpTime = sendObject.optString("requestOTPTime");
                        confirmLayout.setVisibility(View.GONE);
                        selfAccountsLayout.setVisibility(View.GONE);
                        otpRegisterLayout.setVisibility(View.VISIBLE);
                        tpinlayout.setVisibility(View.GONE);
                        // Clears any old entry and restarts the countdown, which also happens on
                        // resend.
                        otpNumber.setText("");
                        runOtpCountdown();
                    } else
                        DialogHelper.showResponseWithBankError(responseListener, sessionManager,
                                themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(responseListener, sessionManager,
                            themeColor, context, getString(R.string.somethingwrongdata), "FAIL");
                    return;
                }
            }

            else if (requestType.equalsIgnoreCase("verifyOTP_MOB")) {
                try {
                    JSONObject verifyOTP = new JSONObject(responseBody);
                    // getBoolean throws when the key is missing, which falls into the FAIL dialog
                    // below.
                    boolean otpSuccess = verifyOTP.getBoolean("OtpSuccess");

                    if (otpSuccess) {
                        otpNumber.setText("");
                        // A correct OTP leads straight to the submit request.
                        retrySubmissionRequest();
                    }

                    else {

                        // Each rejected OTP counts toward the limit of three checked in verifyOtp.
                        otpAttempts++;
                        DialogHelper.showResponseWithBankError(responseListener, sessionManager,
                                themeColor, context, getString(R.string.err_msg_sameotp), "FAIL");
                    }

                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(responseListener, sessionManager,
                            themeColor, context, getString(R.string.somethingwrongdata), "FAIL");
                    e.getMessage();
                }
            }

            else {
                // Reached for the existence check reply and any other reply with no known status
                // or type; the instruction list it parses decides whether the form may go on.
                ArrayList<ItemRecord> total = new ArrayList<>();
                try {
                    JSONObject beneficieryResponse = new JSONObject(responseBody);
                    JSONArray standinginstruction = beneficieryResponse.getJSONArray("standingInstructionEnquiry");
                    // Any existing instruction blocks the new one; an empty list leads to the
                    // confirmation step.
                    if (standinginstruction.length() > 0) {
                        DialogHelper.showResponseWithBankError(responseListener, sessionManager, themeColor,
                                context, getString(R.string.sialreadyexist), "FAIL");
                    } else {
                        showConfirmation();
                    }
                } catch (JSONException e) {
                    DialogHelper.showResponseWithBankError(responseListener, sessionManager,
                            themeColor, context, getString(R.string.somethingwrongdata), "FAIL");
                    return;
                }
            }
        }

        // Transport failures re-enable the buttons and show the error text as an "ERROR" dialog,
        // which responseListener answers by popping the fragment.
        @Override
        public void onFailure(String error) {
            DialogHelper.dismissProgressDialog();
            addSubmit.setEnabled(true);
            tpinSubmit.setEnabled(true);
            otpRegister.setEnabled(true);
            confirm.setEnabled(true);
            DialogHelper.showResponseWithBankError(responseListener,
                    sessionManager, themeColor, context, error, "ERROR");
        }
    };

    /**
     * Receives choices from the account pickers opened in onClick.
     */
    private final AccountSelectListener accountSelectListener = new AccountSelectListener() {

        @Override
        public void onDebitAccountSelected(RequestParams item) {
            DialogHelper.dismissAlertDialog();
            selectedAccountNumber = item.getAccountNumber();
            // The index and the balance arrive as text and are parsed here, so a non-numeric value
            // throws inside the callback.
            selectedDebitIndex = Integer.parseInt(item.getDebitIndex());
            String sBalance = item.getBalance().trim();
            accountDescription = item.getDescription();
            balance = Double.parseDouble(sBalance);
            String accountNumber = item.getAccountNumber();
            debitAccountNum.setText(accountNumber);
            debitAccountLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBeneficiarySelected(RequestParams item) {
            DialogHelper.dismissAlertDialog();
            // creditAccountName keeps the full name used in requests, while only the shown text
            // may be shortened below.
            selectedBeneficiaryIndex = Integer.parseInt(item.getBeneficiaryIndex());
            creditAccountName = item.getAccountName();
            String accountName = item.getAccountName();
            // For bank code KSCAB a leading "226" is dropped from the shown name only: "226123"
            // becomes "" + "123", that is "123".
            if (bankCode.equalsIgnoreCase("KSCAB") && accountName.startsWith("226"))
                accountName = accountName.substring(0, 3).replace("226", "") +
                        accountName.substring(3, accountName.length());
            beneName.setText(accountName);
            beneficiaryLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Fills the OTP field from the "message" extra of local broadcasts with action "otp"; it is
     * registered in onResume and unregistered in onPause.
     */
    private final BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = Objects.requireNonNull(intent.getAction());
            if (action.equalsIgnoreCase("otp")) {
                String message = intent.getStringExtra("message");
                otpNumber.setText(message);
            }
        }
    };


    /**
     * Decides what happens after a result dialog is closed, based on the result word it was opened
     * with.
     */
    private final StringCallback responseListener = new StringCallback() {

        @Override
        public void accept(String result) {
            // INTERNET and FAIL keep the user on the screen and clear the TPIN; LOGOUT also
            // restarts at the start screen; SUCCESS_FT_SELF opens the home activity; any other
            // word, such as ALERT, ERROR, SUCCESS or OTP, just pops the fragment.
            if (!(result.equalsIgnoreCase("INTERNET") || result.equalsIgnoreCase("FAIL"))) {
                if (result.equalsIgnoreCase("LOGOUT")) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    navigateToHome();
                }
                else if (result.equalsIgnoreCase("SUCCESS_FT_SELF")) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    Intent homeScreen = new Intent(context, HomeMainActivity.class);
                    startActivity(homeScreen);
                } else
                    getActivity().getSupportFragmentManager().popBackStack();
            } else {
                tpinPassword.setText("");
            }
        }
    };


    @Override
    public void onAttach(Context context) {
        // The context is kept for the whole fragment and used by every helper, receiver and
        // dialog.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {

        // Each clickable view registered in onCreateView is routed here by id.
        switch (view.getId()) {

            case R.id.img_home:

                getActivity().finish();
                break;

            case R.id.img_back:

                sessionManager.hideKeyboard(context);
                goBack();
                break;

            case R.id.tpin_eyeshow:

                // The eyeshow icon masks the TPIN and swaps itself for the eyehide icon; the
                // eyehide icon makes the digits visible again.
                tpinhide.setVisibility(View.VISIBLE);
                tpinshow.setVisibility(View.GONE);
                tpinPassword.setInputType(InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;

            case R.id.tpin_eyehide:

                tpinhide.setVisibility(View.GONE);
                tpinshow.setVisibility(View.VISIBLE);
                tpinPassword.setInputType(InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;

            case R.id.otp_eyeshow:

                // otpHide holds the otp_eyeshow view and otpShow holds otp_eyehide, so clicking
                // otp_eyeshow hides itself, shows otp_eyehide and masks the OTP.
                otpHide.setVisibility(View.GONE);
                otpShow.setVisibility(View.VISIBLE);
                otpNumber.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;

            case R.id.otp_eyehide:

                otpHide.setVisibility(View.VISIBLE);
                otpShow.setVisibility(View.GONE);
                otpNumber.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;

            case R.id.btn_add_submit:

                validateAndSubmit();
                break;

            case R.id.tpin_btn_submit:

                submitTpin();
                break;

            case R.id.btn_otp_register:

                verifyOtp();
                break;

            case R.id.text_resendotp:

                // Asks for a fresh OTP and hides the resend link; requestOtp clears the entered
                // code.
                requestOtp();
                resendLayout.setVisibility(View.GONE);
                break;

            case R.id.btn_otpcancel:

                // There is no break here, so after the timer stops, control goes on to btn_cancel
                // and the fragment is popped.
                if (otpTimer != null)
                    otpTimer.cancel();

            case R.id.btn_cancel:

                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.btn_confirm:

                // Confirming the summary only reveals the TPIN layout; nothing is sent until the
                // TPIN is submitted.
                tpinlayout.setVisibility(View.VISIBLE);
                confirmLayout.setVisibility(View.GONE);
                selfAccountsLayout.setVisibility(View.GONE);
                otpRegisterLayout.setVisibility(View.GONE);
                break;

            case R.id.btn_clear:

                // Empties the date fields, so validateFromDate and validateToDate fail until new
                // dates are picked.
                startDateDisplay.setText("");
                endDateDisplay.setText("");
                amount_input.setText("");
                remarks.setText("");
                break;

            case R.id.img_startdate:

                String img_startdate = "start";
                // "start" sends the picked date to fromDate; any other word, here "to", sends it
                // to toDate.
                showDatePicker(img_startdate);
                break;

            case R.id.img_todate:

                String img_todate = "to";
                showDatePicker(img_todate);
                break;

            case R.id.rlay_debitacc_new:

                // The current index is passed so the picker can mark the previous choice; -1 means
                // none.
                DialogHelper.showDebitAccountPicker(debitAccounts, context,
                        R.layout.alert_debit_account_details, accountSelectListener,
                        selectedDebitIndex);
                break;

            case R.id.rlay_selectbeneficiry:

                DialogHelper.showCreditAccountList(beneficiaryAccounts, context,
                        accountSelectListener, selectedBeneficiaryIndex, "accountnumber");
                break;

            case R.id.enquriyinstrucntions:

                openEnquiryInstructions();
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Builds the helpers, registers the network receiver, decrypts the stored identity values,
        // binds views and listeners, sets both dates to today, then loads the account lists.
        View view = inflater.inflate(R.layout.frag_standing_instr, container, false);
        networkChecker = new NetworkChecker();
        sessionManager = new UiHelper();
        dialogHelper = new FragmentNavigator2();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkReceiver, intentFilter);

        AppPreferences.loadPrefs(context);
        themeColor = AppPreferences.getHeaderlight(context);

        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // Each value is decrypted with a key made from the Android id and the hashed device
            // seed, so the same key must have been used when the value was stored.
            bankCode = cryptoHelper.decrypt(AppPreferences.getBankId(context),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hashSeed(UiHelper.getDeviceSeed(context))));

            customerNumber = cryptoHelper.decrypt(AppPreferences.getCifnumber(context),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hashSeed(UiHelper.getDeviceSeed(context))));

            imei = cryptoHelper.decrypt(AppPreferences.getMobileimei(context),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hashSeed(UiHelper.getDeviceSeed(context))));

            userNumber = cryptoHelper.decrypt(AppPreferences.getToken(context),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hashSeed(UiHelper.getDeviceSeed(context))));
        } catch (Exception e) {
            // If decryption throws, bankCode is at least made non-null, since it is compared in
            // onBeneficiarySelected and validateDateRange.
            if (bankCode == null) bankCode = "";
        }

        // The form is the first step, where back leaves the fragment.
        stepState = "first";

        nobeneficiaryLayout = view.findViewById(R.id.rlay_nobeneficiary);

        RelativeLayout enquriyinstrucntions = view.findViewById(R.id.enquriyinstrucntions);
        // The enquiry row starts hidden, although a click listener is attached below.
        enquriyinstrucntions.setVisibility(View.GONE);

        resendLayout = view.findViewById(R.id.llay_resend_otp);

        remarks = view.findViewById(R.id.edit_remakrs);
        amount_input = view.findViewById(R.id.edit_amount);
        debitAccountNumber = view.findViewById(R.id.text_debit_acc_num_display);
        creditAccountNumber = view.findViewById(R.id.text_credit_acc_num);
        amount = view.findViewById(R.id.text_amount);
        otpDescription = view.findViewById(R.id.text_otp_descrption);
        accountType = view.findViewById(R.id.text_account_type_display);
        description = view.findViewById(R.id.text_descrption);

        confirmLayout = view.findViewById(R.id.rlay_confirm_self_Accounts);
        selfAccountsLayout = view.findViewById(R.id.rlay_self_Accounts);
        otpRegisterLayout = view.findViewById(R.id.llay_otpregister);
        beneficiaryLayout = view.findViewById(R.id.rlay_beneaccnumber);
        debitAccountLayout = view.findViewById(R.id.rlay_debitaccnumber);

        addSubmit = view.findViewById(R.id.btn_add_submit);
        otpRegister = view.findViewById(R.id.btn_otp_register);
        Button otpCancel = view.findViewById(R.id.btn_otpcancel);
        otpNumber = view.findViewById(R.id.edit_otp);
        confirm = view.findViewById(R.id.btn_confirm);
        Button cancel = view.findViewById(R.id.btn_cancel);
        RelativeLayout headerLayout = view.findViewById(R.id.rlay_header);
        TextView headerText = view.findViewById(R.id.text_header);
        TextView resendOtp = view.findViewById(R.id.text_resendotp);
        RelativeLayout back = view.findViewById(R.id.img_back);
        RelativeLayout home = view.findViewById(R.id.img_home);
        tpinshow = view.findViewById(R.id.tpin_eyeshow);
        tpinhide = view.findViewById(R.id.tpin_eyehide);
        tpinlayout = view.findViewById(R.id.llay_tpin);

        endDateMandatory = view.findViewById(R.id.endDateMandatroy);

        tpinPassword = view.findViewById(R.id.edit_profile_password);
        tpinSubmit = view.findViewById(R.id.tpin_btn_submit);

        RelativeLayout beneficiry = view.findViewById(R.id.rlay_selectbeneficiry);
        beneName = view.findViewById(R.id.text_display_bene_name);
        RelativeLayout debitAccount = view.findViewById(R.id.rlay_debitacc_new);
        debitAccountNum = view.findViewById(R.id.text_display);
        ImageView startDate = view.findViewById(R.id.img_startdate);
        ImageView endDate = view.findViewById(R.id.img_todate);
        startDateDisplay = view.findViewById(R.id.edit_startdate);
        endDateDisplay = view.findViewById(R.id.edit_todate);

        TextView enquiryInstru = view.findViewById(R.id.enquriyinstrucntions_text);
        Button clear = view.findViewById(R.id.btn_clear);

        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);

        timer = view.findViewById(R.id.timer);

        otpHide = view.findViewById(R.id.otp_eyeshow);
        otpShow = view.findViewById(R.id.otp_eyehide);

        // Buttons, header and links are tinted with the theme colour string from preferences;
        // Color.parseColor throws if it is not a valid colour.
        sessionManager.styleButton(addSubmit, themeColor);
        sessionManager.styleButton(confirm, themeColor);
        sessionManager.styleButton(tpinSubmit, themeColor);
        sessionManager.styleButton(otpRegister, themeColor);
        sessionManager.styleScreen(context, themeColor);

        headerLayout.setBackgroundColor(Color.parseColor(themeColor));
        resendOtp.setTextColor(Color.parseColor(themeColor));
        enquiryInstru.setTextColor(Color.parseColor(themeColor));
        headerText.setText(getString(R.string.stand_instru));

        otpHide.setOnClickListener(this);
        otpShow.setOnClickListener(this);
        beneficiry.setOnClickListener(this);
        tpinSubmit.setOnClickListener(this);
        back.setOnClickListener(this);
        debitAccount.setOnClickListener(this);
        addSubmit.setOnClickListener(this);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        otpRegister.setOnClickListener(this);
        home.setOnClickListener(this);
        startDate.setOnClickListener(this);
        endDate.setOnClickListener(this);
        otpCancel.setOnClickListener(this);
        resendOtp.setOnClickListener(this);
        tpinshow.setOnClickListener(this);
        tpinhide.setOnClickListener(this);
        clear.setOnClickListener(this);
        enquriyinstrucntions.setOnClickListener(this);


        InputValidator.attachDecimalFormatter(amount_input);

        String dateType = "others";

        // validateDateRange parses these strings as dd/MM/yyyy, so today's text must be in that
        // pattern for an untouched form to pass the range check.
        String todayDate = DateUtil.formatDateByType(dateType);
        startDateDisplay.setText(todayDate);
        fromDate = todayDate;

        endDateDisplay.setText(todayDate);
        toDate = todayDate;


        amount_input.setFilters(new InputFilter[]{InputFilters.amountFilter()});
        otpNumber.setFilters(new InputFilter[]{InputFilters.otpFilter()});

        String mobileNo = AppPreferences.getMobileno(context);
        // When a stored mobile number exists it is decrypted into sessionToken and shown masked; a
        // failed decryption leaves sessionToken as it was, and showMaskedOtp skips a null.
        if (mobileNo != null && !mobileNo.isEmpty()) {
            try {
                sessionToken = cryptoHelper.decrypt(AppPreferences.getMobileno(context),
                        CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hashSeed(UiHelper.getDeviceSeed(context))));
            } catch (Exception e) {
            }
            showMaskedOtp();
        }

        // loadAccounts stores a new mobile number and token and sets sessionToken again, so its
        // values replace the ones read above.
        loadAccounts();

        return view;
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so its callbacks do not touch views after the fragment is gone.
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        DialogHelper.dismissProgressDialog();
        DialogHelper.dismissAlertDialog();
        if (networkReceiver != null) {
            getActivity().unregisterReceiver(networkReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (otpReceiver != null) {
            // Paired with the registration in onResume, so OTP broadcasts are only handled while
            // the fragment is in the foreground.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(otpReceiver);
        }
    }

    @Override
    public void onResume() {
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(otpReceiver, new IntentFilter("otp"));
        super.onResume();
    }


    /**
     * Public entry to the existence check used in place of direct confirmation for bank code MPAB;
     * the reply is handled under "enquiryStandingInstruction1" in serverCallback.
     */
    public void enquiryStandingInstruction() {
        // A connection state of 0 is the only case that sends the request; any other value shows
        // the no-connection dialog.
        if (networkChecker.getConnectionState(context) == 0) {
            DialogHelper.showProgressDialog(context);
            RequestParams p = new RequestParams();
            p.setCustomerNumber(customerNumber);
            // The chosen beneficiary name is what is sent as the account number to check.
            p.setAccountNumber(creditAccountName);
            String p_URL = "https://bankserver.example/service/enquiryStandingInstruction1";
            serviceTask = new ServerRequestTask(context, serverCallback, p_URL, "enquiryStandingInstruction1", p);
            serviceTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(responseListener,
                    sessionManager, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Shows the summary step and copies the current amount and remarks into the fields that the
     * submit request uses later; the add button stays off until goBack or a reply turns it on.
     */
    private void showConfirmation() {
        sessionManager.hideKeyboard(context);
        confirmLayout.setVisibility(View.VISIBLE);
        stepState = "second";
        selfAccountsLayout.setVisibility(View.GONE);
        otpRegisterLayout.setVisibility(View.GONE);
        addSubmit.setEnabled(false);
        amount_Edit = amount_input.getText().toString().trim();
        remarks_input = remarks.getText().toString().trim();
        debitAccountNumber.setText(selectedAccountNumber);
        creditAccountNumber.setText(creditAccountName);
        amount.setText(amount_Edit);
        description.setText(remarks_input);
        accountType.setText(accountDescription);
    }

    /**
     * Checks accounts, a non-zero amount, remarks and both dates in order, and stops at the first
     * failure, with each check reporting its own error.
     */
    private void validateAndSubmit() {
        if (!InputValidator.validateConfirmAccount(creditAccountName, selectedAccountNumber, context))
            return;

        if (!InputValidator.validateAmountNonZero(amount_input, context, coordinatorLayout))
            return;

        if (!InputValidator.validateRemark(remarks, context, coordinatorLayout))
            return;

        if (!validateFromDate())
            return;

        if (!validateToDate())
            return;

        // Both date texts were filled by the checks above; the range check then decides between
        // the existence check and direct confirmation.
        if ((!fromDateText.isEmpty() || !fromDateText.equalsIgnoreCase("")) &&
                (!toDateText.isEmpty() || !toDateText.equalsIgnoreCase("")))
            validateDateRange();

    }

    /**
     * From the summary step, back returns to the filled-in form; from any other step it leaves the
     * fragment.
     */
    private void goBack() {

        if (otpTimer != null) {
            otpTimer.cancel();
        }

        sessionManager.hideKeyboard(context);
        if (stepState.equalsIgnoreCase("second")) {
            stepState = "first";
            confirmLayout.setVisibility(View.GONE);
            selfAccountsLayout.setVisibility(View.VISIBLE);
            tpinlayout.setVisibility(View.GONE);
            otpRegisterLayout.setVisibility(View.GONE);
            addSubmit.setEnabled(true);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Replaces the frame1 container with the enquiry fragment and adds the change to the back
     * stack, so back returns here.
     */
    private void openEnquiryInstructions() {

        if (networkChecker.getConnectionState(context) == 0) {
            StandingInstructionFragment2 internetBanking = new StandingInstructionFragment2();
            FragmentManager fm = getFragmentManager();
            dialogHelper.navigate(context, internetBanking);
            FragmentTransaction f = fm.beginTransaction();
            f.replace(R.id.frame1, internetBanking);
            f.addToBackStack(null);
            f.commit();
        } else {
            DialogHelper.showResponseWithBankError(responseListener, sessionManager,
                    themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    private void navigateToHome() {
        Intent homeScreen = new Intent(context, SSS.class);
        // The new-task and clear-task flags drop the whole activity stack before the start screen
        // opens, so back cannot return into this session.
        homeScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(homeScreen);
        getActivity().finish();
    }

    /**
     * Used after a correct OTP: the verify button stays off while the submit request runs.
     */
    private void retrySubmissionRequest() {
        otpRegister.setEnabled(false);
        sessionManager.hideKeyboard(context);
        submitStandingInstruction();
    }

    private boolean validateFromDate() {

        // The trimmed field text is stored for submitStandingInstruction to send as the from date.
        fromDateText = startDateDisplay.getText().toString().trim();

        if (fromDateText.isEmpty()) {
            Toast.makeText(context, "" + getString(R.string.err_Date_from_msg), Toast.LENGTH_SHORT).show();
            return false;
        } else startDateDisplay.setError(null);

        return true;
    }

    private boolean validateToDate() {

        toDateText = endDateDisplay.getText().toString().trim();

        if (toDateText.isEmpty()) {
            Toast.makeText(context, "" + getString(R.string.err_Date_msg), Toast.LENGTH_SHORT).show();

            return false;
        } else endDateDisplay.setError(null);

        return true;
    }


    /**
     * Compares the picker dates: from after to shows a toast; equal or earlier continues to the
     * existence check for bank code MPAB or to confirmation for others.
     */
    private void validateDateRange() {

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        try {
            // If either string fails to parse, the exception is caught and nothing happens.
            Date sDate = dateFormat.parse(fromDate);
            Date eDate = dateFormat.parse(toDate);
            int result = sDate.compareTo(eDate);
            if (result > 0) {
                Toast.makeText(context, "DateFrom should be less than DateTo", Toast.LENGTH_SHORT).show();
            } else if (bankCode.equalsIgnoreCase("MPAB"))
                enquiryStandingInstruction();
            else showConfirmation();
        } catch (ParseException e) {
        }
    }

    private void showDatePicker(String clickType) {
        sessionManager.hideKeyboard(context);
        final Calendar cal = Calendar.getInstance();
        int mYear = cal.get(Calendar.YEAR);
        int mMonth = cal.get(Calendar.MONTH);
        int mDay = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        // DatePicker months start at 0, so one is added; one-digit months and days
                        // get a leading zero, so day 5 of monthOfYear 2 becomes "05/03/" plus the
                        // year.
                        int month = monthOfYear + 1;
                        String fm = (month < 10 && month > 0) ? "0" + month : String.valueOf(month);
                        String fd = (dayOfMonth < 10 && dayOfMonth > 0) ? "0" + dayOfMonth : String.valueOf(dayOfMonth);

                        if (clickType.equalsIgnoreCase("start")) {
                            fromDate = fd + "/" + fm + "/" + year;
                            startDateDisplay.setText(fromDate);
                        } else {
                            toDate = fd + "/" + fm + "/" + year;
                            endDateDisplay.setText(toDate);
                        }

                    }
                }, mYear, mMonth, mDay);
        // Dates before the current moment cannot be picked.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Only one countdown runs at a time: runOtpCountdown cancels the old one, and back, cancel and
     * onDestroy stop it.
     */
    CountDownTimer otpTimer = null;

    /**
     * Runs only when the OTP timer preference is "YES"; the validity preference is parsed as whole
     * milliseconds, and a non-numeric value throws.
     */
    private void runOtpCountdown() {

        String otpTimerYN = AppPreferences.getOtpTimerBank(context);
        if (otpTimerYN.equalsIgnoreCase("YES")) {

            int timeoutMilliSeconds = Integer.parseInt(AppPreferences.getOtptimerValidity(context));
            otpNumber.setError(null);

            if (otpTimer != null) {
                otpTimer.cancel();
            }

            timer.setVisibility(View.VISIBLE);

            otpTimer = new CountDownTimer(timeoutMilliSeconds, 1000) {

                public void onTick(long millisUntilFinished) {
                    // Shows minutes within the hour and seconds within the minute: 90000 ms left
                    // gives 1 - 0 = 1 minute and 90 - 60 = 30 seconds, shown as "01:30".
                    timer.setText("" + String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                public void onFinish() {
                    // When time runs out, otpCode is overwritten with "1" and the countdown text
                    // is hidden.
                    otpCode = "1";
                    timer.setVisibility(View.GONE);
                }
            };
            otpTimer.start();
        }
    }

    private void showMaskedOtp() {
        if (sessionToken == null) {
            return;
        }
        // Keeps the first two characters, puts six x in place of positions 2 to 7, and keeps the
        // rest: "ABCDEFGHIJ" gives "ABxxxxxxIJ". A value shorter than eight characters makes
        // substring throw.
        String maskedString = sessionToken.substring(0, 2) + "xxxxxx" + sessionToken.substring(8);
        otpDescription.setText(getString(R.string.full_otp, maskedString));
    }

    /**
     * Builds the summary from the values copied in showConfirmation for the success dialog, whose
     * result goes to responseListener.
     */
    private void sendConfirmationRequest() {
        RequestParams confirm = new RequestParams();
        confirm.setAccountNumber(selectedAccountNumber);
        confirm.setAccountName(creditAccountName);
        confirm.setRemarks(remarks_input);
        confirm.setAmount(amount_Edit);
        confirm.setAccountDescription(accountDescription);
        DialogHelper.showFundTransferSuccess(responseListener, sessionManager, themeColor,
                context, confirm, "standinginstructionResponse");
    }

    /**
     * Sends the instruction with the values frozen in showConfirmation and the dates from the last
     * validation; the to date is read again from its field just before sending.
     */
    private void submitStandingInstruction() {

        if (networkChecker.getConnectionState(context) == 0) {

            DialogHelper.showProgressDialog(context);
            toDateText = endDateDisplay.getText().toString().trim();

            RequestParams p = new RequestParams();
            p.setCustomerNumber(customerNumber);
            p.setAccountNumber(selectedAccountNumber);
            p.setAccountName(creditAccountName);
            p.setFromDate(fromDateText);
            p.setToDate(toDateText);
            p.setRemarks(remarks_input);
            p.setAmount(amount_Edit);

            String p_URL = "https://bankserver.example/service/addStandingInstructions_MOB";
            serviceTask = new ServerRequestTask(context, serverCallback,
                    p_URL, "addStandingInstructions_MOB", p);
            serviceTask.execute();
        } else {
            // Also closes any progress dialog opened by the caller, such as the one shown for
            // check_TPIN_MOB success.
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(responseListener,
                    sessionManager, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Checks the TPIN field, then sends it with the customer number; the submit button stays off
     * until serverCallback turns it on again.
     */
    private void submitTpin() {

        if (networkChecker.getConnectionState(context) == 0) {

            if (!InputValidator.validateTpin(tpinPassword, context, coordinatorLayout)) {
                return;
            }

            String loginTPin = tpinPassword.getText().toString().trim();
            tpinSubmit.setEnabled(false);
            DialogHelper.showProgressDialog(context);
            sessionManager.hideKeyboard(context);


            RequestParams p = new RequestParams();
            p.setCustomerNumber(customerNumber);
            p.setTpin(loginTPin);
            p.setTransactionType("Transaction");

            String p_URL = "https://bankserver.example/service/check_TPIN_NEW_MOB";
            serviceTask = new ServerRequestTask(context, serverCallback,
                    p_URL, "check_TPIN_NEW_MOB", p);
            serviceTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(responseListener,
                    sessionManager, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Rebuilds all account lists from the stored account JSON and re-stores the mobile number and
     * token encrypted with the device key. A missing required key, a failed decryption or a bad
     * number makes the catch show an ERROR dialog, which pops the fragment.
     */
    private void loadAccounts() {
        String otherAccounts = AppPreferences.getAccountListJson(context);
        debitAccounts = new ArrayList<>();
        savingAccountsRd = new ArrayList<>();
        ArrayList<ItemRecord> loanAccounts = new ArrayList<>();
        beneficiaryAccounts = new ArrayList<>();
        try {
            JSONObject response = new JSONObject(otherAccounts);
            CryptoHelper cryptoHelper = new CryptoHelper();
            String mobile = response.getString("mobileNumber");
            String encMobile = cryptoHelper.encrypt(mobile, CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hashSeed(UiHelper.getDeviceSeed(context))));
            AppPreferences.setMobileno(context, encMobile);

            String token = response.getString("token");
            String encToken = cryptoHelper.encrypt(token, CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hashSeed(UiHelper.getDeviceSeed(context))));
            AppPreferences.setToken(context, encToken);

            // The mobile number is read back from preferences and decrypted, so sessionToken
            // matches what was just stored.
            sessionToken = cryptoHelper.decrypt(AppPreferences.getMobileno(context),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hashSeed(UiHelper.getDeviceSeed(context))));

            showMaskedOtp();

            JSONArray savingAccounts = response.getJSONArray("allOpenAccounts");
            JSONArray sbAccounts = response.getJSONArray("openSavingAccounts");
            JSONArray jsonLoanArray = response.getJSONArray("openLoanAccounts");
            String responseIMEI = response.getString("imeiNumber");
            // Lists are only built when the reply's IMEI matches the decrypted one; otherwise the
            // user is logged out.
            if (responseIMEI.equalsIgnoreCase(imei)) {
                if (sbAccounts.length() > 0) {
                    // With exactly one saving account it is preselected as the debit account, at
                    // index 0, without opening the picker.
                    if (sbAccounts.length() == 1) {
                        selectedDebitIndex = 0;
                        selectedAccountNumber = sbAccounts.getJSONObject(0).getString("accountNumber").trim();
                        String sBalance = sbAccounts.getJSONObject(0).getString("availableBalance").trim();
                        accountDescription = sbAccounts.getJSONObject(0).getString("accountDescription").trim();
                        balance = Double.parseDouble(sBalance);
                        debitAccountNum.setText(selectedAccountNumber);
                        debitAccountLayout.setVisibility(View.VISIBLE);
                    }

                    for (int i = 0; i < sbAccounts.length(); i++) {
                        ItemRecord item;
                        item = new ItemRecord();
                        JSONObject jsonChildNode = sbAccounts.getJSONObject(i);
                        item.setSortKey(jsonChildNode.getString("accountNumber").trim());
                        item.setUrl(jsonChildNode.optString("accountDescription").trim());
                        item.setKind(jsonChildNode.optString("accountDescription").trim());
                        item.setName(jsonChildNode.getString("approvedAmount").trim());
                        item.setGroup(jsonChildNode.getString("currentBalance").trim());
                        item.setTag(jsonChildNode.getString("availableBalance").trim());
                        item.setSize(jsonChildNode.getString("accountStatus").trim());
                        item.setTitle(jsonChildNode.getString("branchCode").trim());
                        item.setSubtitle(jsonChildNode.optString("productCode"));
                        item.setSource(jsonChildNode.optString("accountTypeCode"));
                        item.setType(jsonChildNode.optString("totalAmount"));
                        debitAccounts.add(item);
                    }
                } else {
                    // With no saving account a placeholder entry with tag "0" fills the list, so
                    // the picker never opens empty.
                    ItemRecord item = new ItemRecord();
                    item.setSortKey(getString(R.string.noaccountnumber));
                    item.setTag("0");
                    debitAccounts.add(item);
                }

                if (savingAccounts.length() > 0) {
                    for (int i = 0; i < savingAccounts.length(); i++) {
                        ItemRecord item;
                        item = new ItemRecord();
                        JSONObject jsonChildNode = savingAccounts.getJSONObject(i);
                        String responseAcDescription = jsonChildNode.optString("accountDescription");
                        // From all open accounts only those whose description contains "RD" become
                        // beneficiary candidates.
                        if (responseAcDescription.contains("RD")) {
                            item.setSortKey(jsonChildNode.getString("accountNumber").trim());
                            item.setUrl(jsonChildNode.optString("accountDescription").trim());
                            item.setKind(jsonChildNode.optString("accountDescription").trim());
                            item.setName(jsonChildNode.getString("approvedAmount").trim());
                            item.setGroup(jsonChildNode.getString("currentBalance").trim());
                            item.setTag(jsonChildNode.getString("availableBalance").trim());
                            item.setSize(jsonChildNode.getString("accountStatus").trim());
                            item.setTitle(jsonChildNode.getString("branchCode").trim());
                            item.setSubtitle(jsonChildNode.optString("productCode"));
                            item.setSource(jsonChildNode.optString("accountTypeCode"));
                            item.setType(jsonChildNode.optString("totalAmount"));
                            savingAccountsRd.add(item);
                        }
                    }
                }

                if (jsonLoanArray.length() > 0) {
                    for (int i = 0; i < jsonLoanArray.length(); i++) {
                        ItemRecord item = new ItemRecord();
                        JSONObject jsonChildNode = jsonLoanArray.getJSONObject(i);
                        // Loan entries use optString, so a missing key gives an empty value
                        // instead of throwing.
                        item.setSortKey(jsonChildNode.optString("accountNumber").trim());
                        item.setUrl(jsonChildNode.optString("accountDescription").trim());
                        item.setKind(jsonChildNode.optString("accountDescription").trim());
                        item.setName(jsonChildNode.optString("approvedAmount").trim());
                        item.setGroup(jsonChildNode.optString("currentBalance").trim());
                        item.setTag(jsonChildNode.optString("availableBalance").trim());
                        item.setSize(jsonChildNode.optString("accountStatus").trim());
                        item.setTitle(jsonChildNode.optString("branchCode").trim());
                        item.setRegion(jsonChildNode.optString("matDate").trim());
                        item.setStatus(jsonChildNode.optString("matAmount").trim());
                        loanAccounts.add(item);
                    }
                }

                // Loans go first and RD accounts after, and selectedBeneficiaryIndex refers to
                // this order.
                beneficiaryAccounts.addAll(loanAccounts);
                beneficiaryAccounts.addAll(savingAccountsRd);
                // With no candidates the no-beneficiary notice is shown and a placeholder entry
                // with tag "0" is added.
                if (beneficiaryAccounts.size() == 0) {
                    nobeneficiaryLayout.setVisibility(View.VISIBLE);
                    ItemRecord item = new ItemRecord();
                    item.setSortKey(getString(R.string.noaccountnumber));
                    item.setTag("0");
                    beneficiaryAccounts.add(item);
                } else
                    nobeneficiaryLayout.setVisibility(View.GONE);
            } else
                DialogHelper.showResponseWithBankError(responseListener,
                        sessionManager, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
        } catch (Exception e) {
            DialogHelper.showResponseWithBankError(responseListener,
                    sessionManager, themeColor, context, getString(R.string.somethingwrongdata), "ERROR");
        }
    }

    /**
     * Asks the server to send an OTP for the transaction; the reply is handled under
     * "sendOTPServer_MOB", which opens the OTP layout and starts the countdown.
     */
    private void requestOtp() {

        if (networkChecker.getConnectionState(context) == 0) {
            // Back after this point leaves the fragment, and confirm stays off until the reply
            // turns it on.
            stepState = "first";
            confirm.setEnabled(false);
            sessionManager.hideKeyboard(context);
            RequestParams otpRequest = new RequestParams();
            otpRequest.setSessionToken(sessionToken);
            otpNumber.setText("");
            otpRequest.setCustomerNumber(customerNumber);
            DialogHelper.showProgressDialog(context);
            otpRequest.setImei(imei);
            otpRequest.setTimestamp(UiHelper.getCurrentTimestamp());
            otpRequest.setRequestType("TRANSACTION");
            String p_URL = "https://bankserver.example/service/sendOTPServer_MOB";
            serviceTask = new ServerRequestTask(context, serverCallback,
                    p_URL, "sendOTPServer_MOB", otpRequest);
            serviceTask.execute();

        } else {
            DialogHelper.showResponseWithBankError(responseListener,
                    sessionManager, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    private void verifyOtp() {

        if (networkChecker.getConnectionState(context) == 0) {
            // Attempts 0, 1 and 2 are sent; after three rejected codes an "OTP" dialog appears,
            // and its result pops the fragment.
            if (otpAttempts < 3) {
                otpValue = otpNumber.getText().toString().trim();
                if (otpValue.isEmpty()) {
                    InputValidator.focusView(otpNumber, context);
                    otpNumber.setError(getString(R.string.err_msg_otp));
                    return;
                }
                // Codes shorter than six characters are rejected before any request is sent.
                if ((otpValue.length() < 6)) {
                    InputValidator.focusView(otpNumber, context);
                    otpNumber.setError(getString(R.string.err_msg_otpdigit));
                    return;
                }
                RequestParams otpVerify = new RequestParams();
                otpVerify.setSessionToken(sessionToken);
                otpVerify.setCustomerNumber(customerNumber);
                DialogHelper.showProgressDialog(context);
                otpVerify.setOtp(otpValue);
                otpVerify.setRequestType("TRANSACTION");
                otpVerify.setImei(imei);
                // Sends the request time from the sendOTPServer_MOB reply, so this must follow a
                // successful OTP request.
                otpVerify.setTimestamp(requestOtpTime);
                String p_URL = "https://bankserver.example/service/verifyOTP_MOB";
                serviceTask = new ServerRequestTask(context, serverCallback,
                        p_URL, "verifyOTP_MOB", otpVerify);
                serviceTask.execute();
            } else {
                DialogHelper.showResponseWithBankError(responseListener,
                        sessionManager, themeColor, context, getString(R.string.err_otp_attemt), "OTP");
            }
        } else
            DialogHelper.showResponseWithBankError(responseListener,
                    sessionManager, themeColor, context, getString(R.string.netconnect), "INTERNET");
    }

}
