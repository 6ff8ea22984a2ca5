/*
 * Drives a screen that closes a recurring or fixed deposit and pays it into a chosen savings
 * account. Accounts come from a cached JSON list in preferences, and the user picks a deposit and
 * a credit account through dialogs. Each server step runs through ServerRequestTask with the
 * single serverResponseListener, which routes replies by service name and moves the flow on. For a
 * deposit number containing "RD-", standing instructions are looked up first; if any exist, an OTP
 * is verified and the instruction deleted before the closing details are fetched. Otherwise the
 * closing details are fetched, the user confirms, an OTP is sent and verified, and the close
 * request follows; fields such as accountNumber, selectedAccount, standingInstructionFlag and
 * currentState carry state between these asynchronous steps.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.altetix.cedge.cedge.activity.HomeMainActivity;
import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every click itself through onClick, keyed by view id, so each clickable view registered
 * in onCreateView needs a matching case there.
 */
public class ClosedRdAccountFragment extends Fragment implements View.OnClickListener {
    /**
     * Each endpoint is sent together with a service name, and serverResponseListener picks its
     * handling by that name, so a constant and its name must change together. This one closes the
     * account and is used only by closeRdFdAccount.
     */
    private static final String CONFIRM_CLOSE_URL = "https://bank.example/service/ClosedRD_FDAccount_MOB";
    /**
     * Fetches the closing details shown on the confirmation panel; used by requestConfirmClose.
     */
    private static final String CONFIRM_CLOSE_NUMBER_URL =
            "https://bank.example/service/ConfirmClosedRD_FDAccount_MOB";
    /**
     * Checks the OTP typed by the user; used by verifyOtp.
     */
    private static final String VALIDATE_OTP_URL =
            "https://bank.example/service/verifyOTP_MOB";
    /**
     * Asks the server to send an OTP; used by requestOtp, whose reply carries the request time
     * that is later sent back with the OTP.
     */
    private static final String DISABLE_STANDING_INSTRUCTION_URL =
            "https://bank.example/service/sendOTPServer_MOB";
    /**
     * Deletes the standing instruction held in standingInstructionNo; used by
     * deleteStandingInstruction.
     */
    private static final String VERY_STANDING_INSTRUCTION_URL =
            "https://bank.example/service/deletStandingInstructions_MOB";
    /**
     * Looks up standing instructions on the chosen deposit; used by requestEnquiry.
     */
    private static final String CHECK_STANDING_INSTRUCTION_URL =
            "https://bank.example/service/enquiryStandingInstruction1";
    private UiHelper uiHelper;
    /**
     * The standing-instruction prompt currently shown, if any; closed before a new one is created.
     */
    private AlertDialog alertDialog;
    ImageView eyeHideIcon;
    ImageView eyeShowIcon;
    private FragmentNavigator2 fragmentSwitcher;
    private TextView debitAccountDisplay;
    ArrayList<ItemRecord> filteredAccounts;
    ArrayList<ItemRecord> filteredSavings;
    ArrayList<ItemRecord> filteredDeposits;
    TextView timerText;
    /**
     * Deposits offered in the debit picker, filled by loadAccounts; holds a single placeholder
     * entry with tag "0" when none qualify.
     */
    private ArrayList<ItemRecord> debitAccounts;
    private Context context;
    private String imeiNumber;
    private NetworkChecker networkChecker;
    private String storedUser;
    private Button submitButton;
    private TextView creditAccountDisplay;
    /**
     * accountNumber, depositNumber, balance and the maturity fields come from the debit picker.
     * selectedAccount comes from the credit picker and is the account the closed deposit pays
     * into. standingInstructionNo is set by the enquiry reply.
     */
    private String customerNumber, accountNumber, depositNumber, standingInstructionNo,
            themeColor, maturityAmount, balance, selectedAccount;
    /**
     * Holds the most recent request; each request method replaces it.
     */
    private ServerRequestTask currentTask;
    private String maturityDate;
    private String termDepositDate;
    /**
     * otpRequestTime is the time returned by the send-OTP reply and is sent back unchanged when
     * verifying; it stays empty until that reply arrives. currentState is "second" while the
     * confirmation panel replaces the selection panel and "first" otherwise, and goBack reads it.
     */
    private String otpRequestTime = "", currentState;
    /**
     * Decrypted mobile number: masked on screen and sent with both OTP requests.
     */
    private String otpReference;
    private Button confirmButton;
    private Button cancelButton;
    /**
     * The selection panel (selfAccountsLayout), confirmation panel (confirmLayout) and OTP panel
     * (otpRegisterLayout) are switched by visibility within this one fragment.
     */
    private RelativeLayout confirmLayout;
    private TextView maturityDateDisplay;
    private TextView interestRateDisplay;
    private TextView tenureDisplay;
    private TextView amountDisplay;
    private TextView accountTypeDisplay;
    private ArrayList<ItemRecord> creditAccounts;
    /**
     * A value of -1 means nothing has been chosen yet; the pickers receive these indexes to mark
     * the current choice.
     */
    private int debitIndex = -1;
    private int creditIndex = -1;
    private TextView debitAccountNumberDisplay;
    private TextView creditAccountNumber;
    private LinearLayout otpRegisterLayout;
    private Button otpRegisterButton;
    private EditText otpEditText;
    private String otpValue;
    private TextView maturityAmountDisplay;
    private LinearLayout resendOtpLayout;
    private TextView otpDescription;
    private RelativeLayout selfAccountsLayout;

    /**
     * Counts OTPs the server rejected; verifyOtp stops sending once it reaches 3.
     */
    private int otpAttempts = 0;
    /**
     * Set to "Yes" once the enquiry finds standing instructions; this changes what the confirm
     * button and confirmClosing do.
     */
    private String standingInstructionFlag = "No";
    /**
     * Argument received from the caller and passed on unchanged to the standing-instruction
     * screen.
     */
    String standingInstructionArg;

    @Override
    public void onAttach(Context context) {
        // Kept before onCreateView runs, which uses it for preferences, decryption and the network
        // receiver.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_closedrdaccount, container, false);

        networkChecker = new NetworkChecker();
        uiHelper = new UiHelper();
        fragmentSwitcher = new FragmentNavigator2();
        // The selection panel is the starting state.
        currentState = "first";
        // Paired with the unregister call in onDestroy.
        context.registerReceiver(networkReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION
        ));
        // getArguments() must not be null, so the fragment has to be created with an arguments
        // Bundle.
        standingInstructionArg = getArguments().getString("setStandingInstructionDelete");
        Log.i("RR","setStandingInstructionDelete**"+standingInstructionArg);
        // Preferences are loaded before any value is read from them below.
        AppPreferences.loadPreferences(context);
        themeColor = AppPreferences.getHeaderlight(context);
        CryptoHelper cryptoHelper = new CryptoHelper();

        try {
            // Every stored value is decrypted with the same key, derived from the stored Android
            // id and a hash of the device id. If one decryption throws, the exception is
            // swallowed, and that field and every later one in this block stay null; showMaskedOtp
            // and the request methods then receive those nulls.
            storedUser = cryptoHelper.decrypt(AppPreferences.getBankId(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hash(UiHelper.getDeviceId(context))));
            imeiNumber = cryptoHelper.decrypt(AppPreferences.getMobileimei(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hash(UiHelper.getDeviceId(context))));
            otpReference = cryptoHelper.decrypt(AppPreferences.getMobileno(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hash(UiHelper.getDeviceId(context))));
            customerNumber = cryptoHelper.decrypt(AppPreferences.getCifnumber(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hash(UiHelper.getDeviceId(context))));
            savedValue = cryptoHelper.decrypt(AppPreferences.getSavedValue(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hash(UiHelper.getDeviceId(context))));
        } catch (Exception e) {
        }

        RelativeLayout secrinstrunctions = rootView.findViewById(R.id.enquriyinstrucntions);
        confirmLayout = rootView.findViewById(R.id.rlay_confirm_closedeposit);
        selfAccountsLayout = rootView.findViewById(R.id.rlay_self_Accounts);
        submitButton = rootView.findViewById(R.id.btn_add_submit);

        RelativeLayout headerLayout = rootView.findViewById(R.id.rlay_header);
        TextView headerTextView = rootView.findViewById(R.id.text_header);
        RelativeLayout backButton = rootView.findViewById(R.id.img_back);
        RelativeLayout homeButton = rootView.findViewById(R.id.img_home);
        debitAccountNumberDisplay = rootView.findViewById(R.id.text_debit_acc_num_display);
        accountTypeDisplay = rootView.findViewById(R.id.text_account_type_display);
        amountDisplay = rootView.findViewById(R.id.text_amount_display);
        tenureDisplay = rootView.findViewById(R.id.text_tenure_display);
        interestRateDisplay = rootView.findViewById(R.id.text_rateofinterest_Display);
        maturityAmountDisplay = rootView.findViewById(R.id.text_maturityamt_Display);
        creditAccountNumber = rootView.findViewById(R.id.text_credit_acc_num);
        resendOtpLayout = rootView.findViewById(R.id.llay_resend_otp);
        TextView resendOtpTextView = rootView.findViewById(R.id.text_resendotp);
        otpDescription = rootView.findViewById(R.id.text_otp_descrption);
        otpRegisterLayout = rootView.findViewById(R.id.llay_otpregister);
        otpRegisterButton = rootView.findViewById(R.id.btn_otp_register);
        Button btnOtpCancel = rootView.findViewById(R.id.btn_otpcancel);
        otpEditText = rootView.findViewById(R.id.edit_otp);
        timerText = rootView.findViewById(R.id.timer);
        eyeShowIcon = rootView.findViewById(R.id.otp_eyeshow);
        eyeHideIcon = rootView.findViewById(R.id.otp_eyehide);
        maturityDateDisplay = rootView.findViewById(R.id.text_matruirtydate_Display);


        cancelButton = rootView.findViewById(R.id.btn_cancel);
        confirmButton = rootView.findViewById(R.id.btn_confirm);
        RelativeLayout debitAccountEdit = rootView.findViewById(R.id.rlay_debitacc_new);
        debitAccountDisplay = rootView.findViewById(R.id.text_display);

        RelativeLayout creditAccountEdit = rootView.findViewById(R.id.rlay_creditacc_new);

        creditAccountDisplay = rootView.findViewById(R.id.text_credit_display);
        TextView enq = rootView.findViewById(R.id.enquriyinstrucntions_text);
        Button clearButton = rootView.findViewById(R.id.btn_clear);
        CoordinatorLayout coordinatorLayout =
                rootView.findViewById(R.id.coordinatorLayout);
        // The theme colour from preferences goes through Color.parseColor, which throws for a
        // malformed colour string.
        uiHelper.applyButtonColor(submitButton, themeColor);
        uiHelper.applyStatusBarColor(context, themeColor);
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));
        enq.setTextColor(Color.parseColor(themeColor));

        headerTextView.setText(getString(R.string.text_closedFDRd));
        // Runs after the decryption above, so otpReference is already set or null.
        showMaskedOtp();
        creditAccountEdit.setOnClickListener(this);
        backButton.setOnClickListener(this);
        debitAccountEdit.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        secrinstrunctions.setOnClickListener(this);
        btnOtpCancel.setOnClickListener(this);
        otpRegisterButton.setOnClickListener(this);
        resendOtpTextView.setOnClickListener(this);
        eyeShowIcon.setOnClickListener(this);
        eyeHideIcon.setOnClickListener(this);
        uiHelper.applyButtonColor(confirmButton,
                themeColor);
        uiHelper.applyButtonColor(otpRegisterButton,
                themeColor);
        resendOtpTextView.setTextColor(Color.parseColor(themeColor));
        // Fills the account lists; this must happen before either picker can be opened.
        loadAccounts();
        return rootView;
    }
    private String savedValue;

    @Override
    public void onDestroy() {
        // Closes any progress or alert dialog still open so it does not outlive the screen.
        DialogHelper.dismissProgressDialog();
        DialogHelper.dismissAlertDialog();
        if (networkReceiver != null) {
            getActivity().unregisterReceiver(networkReceiver);
        }
        super.onDestroy();
    }

    /**
     * Shared by both pickers: the debit picker calls onAccountSelected and the credit picker calls
     * onAccountDetailsSelected.
     */
    private final AccountSelectListener accountSelectCallback =
            new AccountSelectListener() {
                @Override
                public void onAccountSelected(RequestParams requestParams) {
                    DialogHelper.dismissAlertDialog();

                    accountNumber = requestParams.getAccountNumber();
                    // getBankIndex must hold a number or parseInt throws; the index is handed back
                    // to the picker the next time it opens.
                    debitIndex = Integer.parseInt(requestParams.getBankIndex());
                    balance = requestParams.getBalance().trim();
                    depositNumber = requestParams.getDepositNumber();
                    // balance must parse as a number; otherwise the exception stops the method
                    // before the maturity fields are stored and before submit is shown.
                    double amount = Double.parseDouble(balance);

                    maturityDate = requestParams.getMaturityDate();
                    maturityAmount = requestParams.getMaturityAmount();
                    termDepositDate = requestParams.getTermDepositDate();

                    debitAccountDisplay.setText(requestParams.getAccountNumber());

                    // Submit appears only after a deposit has been chosen.
                    submitButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAccountDetailsSelected(RequestParams requestParams) {
                    DialogHelper.dismissAlertDialog();

                    // selectedAccount stays null until this runs, and submit checks it to require
                    // a credit account.
                    creditIndex = Integer.parseInt(requestParams.getCreditIndex());
                    selectedAccount = requestParams.getSelectedAccount();
                    creditAccountDisplay.setText(requestParams.getSelectedAccount());

                }
            };
    /**
     * Passed to every result dialog. When it receives "SUCCESS", it leaves this screen and starts
     * the home activity.
     */
    private final StringCallback actionResultListener = new StringCallback() {
        @Override
        public void accept(String result) {
            if (result.equalsIgnoreCase("SUCCESS")) {
                getActivity().getSupportFragmentManager().popBackStack();

                Intent intent = new Intent(context, HomeMainActivity.class);
                startActivity(intent);
            }
        }
    };


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.img_back:
                goBack();
                break;
            case R.id.rlay_creditacc_new:
                // Opens the savings accounts built by loadAccounts, with the current credit choice
                // marked.
                DialogHelper.showCreditAccountList(creditAccounts, context,
                        accountSelectCallback, creditIndex, "accountnumber");
                break;
            case R.id.rlay_debitacc_new:
                DialogHelper.showDebitAccountPicker(debitAccounts, context,
                        R.layout.alert_debit_account_details, accountSelectCallback, debitIndex);
                break;
            case R.id.enquriyinstrucntions:
                openEnquiryInstructions();
                break;
            case R.id.btn_cancel:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_add_submit:
                // Three cases. A credit account plus an RD deposit starts the standing-instruction
                // enquiry. A credit account alone fetches the closing details directly. No credit
                // account shows a toast. For example, depositNumber "RD-12" goes to requestEnquiry
                // and "FD-12" to requestConfirmClose.
                if (selectedAccount != null && depositNumber != null && depositNumber.contains("RD-")) {
                    requestEnquiry();
                } else if (selectedAccount != null) {
                    requestConfirmClose();
                } else {
                    Toast.makeText(context, "Please select Credit Account Number", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_confirm:
                // In the standing-instruction flow the OTP is verified before the instruction is
                // deleted, so confirm closes straight away; otherwise confirm starts the OTP step.
                if (standingInstructionFlag.equalsIgnoreCase("Yes")) {
                    closeRdFdAccount();
                } else
                    requestOtp();

                break;
            case R.id.btn_otpcancel:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_otp_register:
                verifyOtp();
                break;

            case R.id.text_resendotp:
                // Hides the resend link and requests a fresh OTP.
                resendOtpLayout.setVisibility(View.GONE);
                requestOtp();
                break;
            case R.id.img_home:
                // Home closes the whole hosting activity.
                getActivity().finish();
                break;
            // The two eye icons swap visibility and switch the OTP field between visible and
            // masked digits; both settings keep the numeric keypad.
            case R.id.otp_eyehide:
                eyeHideIcon.setVisibility(View.GONE);
                eyeShowIcon.setVisibility(View.VISIBLE);
                otpEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.otp_eyeshow:
                eyeHideIcon.setVisibility(View.VISIBLE);
                eyeShowIcon.setVisibility(View.GONE);
                otpEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
        }
    }

    /**
     * Back from the confirmation panel (state "second") returns to the selection panel and
     * re-enables submit; from anywhere else it leaves the screen.
     */
    private void goBack() {
        uiHelper.hideKeyboard(context);
        if (currentState.equalsIgnoreCase("second")) {
            currentState = "first";
            confirmLayout.setVisibility(View.GONE);
            selfAccountsLayout.setVisibility(View.VISIBLE);
            submitButton.setEnabled(true);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }


    /**
     * Registered in onCreateView and unregistered in onDestroy; on each connectivity broadcast it
     * reads the active network state.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo activeNetwork = ((ConnectivityManager)
                    context.getSystemService(
                            Context.CONNECTIVITY_SERVICE

                    )).getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnected();
        }
    };

    /**
     * The argument bundle is attached before the transaction commits, so the new fragment can read
     * it. The screen replaces frame1 and is added to the back stack, so back returns here.
     */
    private void openEnquiryInstructions() {
        Fragment secinstruction = new StandingInstructionFragment2();
        fragmentSwitcher.navigate(context, secinstruction);
        Bundle args = new Bundle();
        args.putString("setStandingInstructionDelete", standingInstructionArg);
        secinstruction.setArguments(args);
        getParentFragmentManager().beginTransaction()
                .replace(R.id.frame1, secinstruction)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Reached after a successful OTP check. When a standing instruction was found, it deletes that
     * instruction first, and the success reply then fetches the closing details; otherwise it
     * sends the close request.
     */
    private void confirmClosing() {

        uiHelper.hideKeyboard(context);
        if (standingInstructionNo != null && standingInstructionFlag.equalsIgnoreCase("Yes")) {
            deleteStandingInstruction();
        } else {
            closeRdFdAccount();
        }

    }

    /**
     * A checkStatus result of 0 lets the request go out; any other value shows the connection
     * message instead. The same guard opens every request method below.
     */
    private void requestEnquiry() {
        if (networkChecker.checkStatus(context) == 0) {
            DialogHelper.showProgressDialog(context);
            RequestParams requestParams = new RequestParams();
            requestParams.setCustomerNumber(customerNumber);
            requestParams.setAccountNumber(accountNumber);

            // The reply comes back through serverResponseListener under the name
            // enquiryStandingInstruction1.
            currentTask = new ServerRequestTask(context, serverResponseListener,
                    CHECK_STANDING_INSTRUCTION_URL, "enquiryStandingInstruction1", requestParams);
            currentTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(actionResultListener, uiHelper,
                    themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Only one countdown runs at a time, because startOtpCountdown cancels the previous timer
     * before creating a new one.
     */
    CountDownTimer otpTimer = null;

    private void startOtpCountdown() {
        // The countdown runs only when the bank setting is "YES". Its length in milliseconds is
        // stored as text in preferences and must parse as an int.
        if (AppPreferences.getOtpTimerBank(context).equalsIgnoreCase("YES")) {
            int milliseconds = Integer.parseInt(AppPreferences.getOtptimerValidity(context));
            otpEditText.setError(null);
            if (otpTimer != null) {
                otpTimer.cancel();
            }
            timerText.setVisibility(View.VISIBLE);
            otpTimer = new CountDownTimer(milliseconds, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Formats the remaining time as minutes and seconds within the hour. Example:
                    // 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, shown as "02:05".
                    // 3725000 ms gives 62 - 60 = 2 minutes and 5 seconds, also "02:05", so whole
                    // hours are not shown.
                    timerText.setText("" + String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                // On expiry the timer hides itself and sets otpValue to "1".
                public void onFinish() {
                    otpValue = "1";
                    timerText.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    /**
     * Masks the decrypted mobile number. The first two characters are kept, six "x" replace the
     * next six, and everything from index 8 on is kept. Example: "1234567890" becomes
     * "12xxxxxx90". The number needs at least 8 characters, or substring throws.
     */
    private void showMaskedOtp() {
        if (otpReference == null) {
            return;
        }
        String phoneNumber = otpReference;
        String maksedString = phoneNumber.substring(0, 2) + "xxxxxx" + phoneNumber.substring(8);
        otpDescription.setText(getString(R.string.full_otp, maksedString));
    }

    /**
     * Sends the customer number with standingInstructionNo as the reference; a success reply leads
     * to requestConfirmClose.
     */
    private void deleteStandingInstruction() {
        if (networkChecker.checkStatus(context) == 0) {
            DialogHelper.showProgressDialog(context);
            RequestParams requestParams = new RequestParams();
            requestParams.setCustomerNumber(customerNumber);
            requestParams.setReference(standingInstructionNo);

            currentTask = new ServerRequestTask(context, serverResponseListener,
                    VERY_STANDING_INSTRUCTION_URL, "deletStandingInstructions_MOB", requestParams);
            currentTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(actionResultListener, uiHelper, themeColor,
                    context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Sends the deposit account with selectedAccount as the beneficiary. A reply that starts with
     * none of SUCCESS, ALERT or ERROR shows the closed message.
     */
    private void closeRdFdAccount() {
        if (networkChecker.checkStatus(context) == 0) {
            DialogHelper.showProgressDialog(context);
            RequestParams requestParams = new RequestParams();
            requestParams.setCustomerNumber(customerNumber);
            requestParams.setAccountNumber(accountNumber);
            requestParams.setBeneficiaryAccountNumber(selectedAccount);

            currentTask = new ServerRequestTask(context, serverResponseListener,
                    CONFIRM_CLOSE_URL, "ClosedRD_FDAccount_MOB", requestParams);
            currentTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(actionResultListener, uiHelper, themeColor,
                    context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Fetches the closing details; the reply fills the confirmation panel and switches
     * currentState to "second".
     */
    private void requestConfirmClose() {
        if (networkChecker.checkStatus(context) == 0) {
            DialogHelper.showProgressDialog(context);
            RequestParams requestParams = new RequestParams();
            requestParams.setCustomerNumber(customerNumber);
            requestParams.setAccountNumber(accountNumber);

            currentTask = new ServerRequestTask(context, serverResponseListener,
                    CONFIRM_CLOSE_NUMBER_URL, "ConfirmClosedRD_FDAccount_MOB", requestParams);
            currentTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(actionResultListener, uiHelper, themeColor,
                    context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Rebuilds all five lists from the cached account JSON on each call. Credit accounts come from
     * openSavingAccounts, and debit accounts are the entries of allOpenAccounts whose productCode
     * starts with "2". An empty source yields a single placeholder entry with the no-account text
     * and tag "0". A missing required key makes getString or getJSONArray throw; the exception is
     * caught here, so the lists keep whatever was added before it.
     */
    private void loadAccounts() {
        String jsonResponse = AppPreferences.getAccountListJson(context);

        creditAccounts = new ArrayList<>();
        debitAccounts = new ArrayList<>();
        filteredAccounts = new ArrayList<>();
        filteredSavings = new ArrayList<>();
        filteredDeposits = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);

            CryptoHelper cryptoHelper = new CryptoHelper();
            // The mobile number and token from the cached list are re-encrypted with the same
            // device-derived key and saved. otpReference was decrypted earlier in onCreateView, so
            // it keeps the value stored before this call.
            String encryptedMobile =
                    cryptoHelper.encrypt(jsonObject.optString("mobileNumber"), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hash(UiHelper.getDeviceId(context))));
            AppPreferences.setMobileno(context, encryptedMobile);
            String encryptedToken =
                    cryptoHelper.encrypt(jsonObject.getString("token"), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hash(UiHelper.getDeviceId(context))));
            AppPreferences.setToken(context, encryptedToken);

            JSONArray jsonArray = jsonObject.getJSONArray("allOpenAccounts");
            JSONArray jsonSavingArray = jsonObject.getJSONArray("openSavingAccounts");
            // All three arrays must be present; a missing one throws before any entry is added.
            JSONArray jsonLoanArray = jsonObject.getJSONArray("openLoanAccounts");
            if (jsonSavingArray.length() > 0) {
                for (int i = 0; i < jsonSavingArray.length(); i++) {
                    ItemRecord itemRecord = new ItemRecord();
                    JSONObject jsonObject1 = jsonSavingArray.getJSONObject(i);
                    itemRecord.setSortKey(jsonObject1.getString("accountNumber").trim());
                    itemRecord.setUrl(jsonObject1.optString("accountDescription").trim());
                    itemRecord.setKind(jsonObject1.optString("accountDescription").trim());
                    itemRecord.setName(jsonObject1.getString("approvedAmount").trim());
                    itemRecord.setGroup(jsonObject1.getString("currentBalance").trim());
                    itemRecord.setSize(jsonObject1.getString("accountStatus").trim());
                    itemRecord.setTitle(jsonObject1.getString("branchCode").trim());
                    itemRecord.setSubtitle(jsonObject1.optString("productCode"));
                    itemRecord.setSource(jsonObject1.optString("accountTypeCode"));
                    itemRecord.setType(jsonObject1.optString("totalAmount"));
                    // The tag holds totalAmount with every minus sign removed; for example,
                    // "-1500.00" becomes "1500.00".
                    itemRecord.setTag(jsonObject1.getString("totalAmount").trim().replace("-", ""));
                    itemRecord.setCategory(jsonObject1.optString("intRate"));
                    creditAccounts.add(itemRecord);
                }
            } else {
                ItemRecord itemRecord = new ItemRecord();
                itemRecord.setSortKey(getString(R.string.noaccountnumber));
                itemRecord.setTag("0");
                creditAccounts.add(itemRecord);
            }
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    ItemRecord itemRecord = new ItemRecord();
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    // optString returns "" for a missing productCode, which does not start with
                    // "2", so such entries are skipped.
                    if (jsonObject1.optString("productCode").startsWith("2")) {
                        itemRecord.setSortKey(jsonObject1.getString("accountNumber").trim());
                        itemRecord.setUrl(jsonObject1.optString("accountDescription").trim());
                        itemRecord.setKind(jsonObject1.optString("accountDescription").trim());
                        itemRecord.setName(jsonObject1.getString("approvedAmount").trim());
                        itemRecord.setGroup(jsonObject1.getString("currentBalance").trim());
                        // For debit entries the tag holds availableBalance, while status and
                        // region hold the maturity amount and date.
                        itemRecord.setTag(jsonObject1.getString("availableBalance").trim());

                        itemRecord.setSize(jsonObject1.getString("accountStatus").trim());
                        itemRecord.setTitle(jsonObject1.getString("branchCode").trim());
                        itemRecord.setSubtitle(jsonObject1.optString("productCode"));
                        itemRecord.setSource(jsonObject1.optString("accountTypeCode"));
                        itemRecord.setType(jsonObject1.optString("totalAmount"));


                        itemRecord.setStatus(jsonObject1.optString("matAmount"));
                        itemRecord.setRegion(jsonObject1.optString("matDate"));
                        itemRecord.setCategory(jsonObject1.optString("intRate"));
                        debitAccounts.add(itemRecord);
                    }
                }
                // The placeholder is also added when entries exist but none has a matching
                // productCode.
                if (debitAccounts.size() == 0) {
                    ItemRecord itemRecord = new ItemRecord();
                    itemRecord.setSortKey(getString(R.string.noaccountnumber));
                    itemRecord.setTag("0");
                    debitAccounts.add(itemRecord);
                }
            } else {
                ItemRecord itemRecord = new ItemRecord();
                itemRecord.setSortKey(getString(R.string.noaccountnumber));
                itemRecord.setTag("0");
                debitAccounts.add(itemRecord);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Re-reads the customer number from preferences before each send. The type is "CloseRDeposit"
     * when depositNumber contains "RD" anywhere, and "CloseFixedDeposit" otherwise, including when
     * no deposit is chosen.
     */
    private void requestOtp() {
        if (networkChecker.checkStatus(context) == 0) {
            CryptoHelper cryptoHelper = new CryptoHelper();
            try {
                customerNumber = cryptoHelper.decrypt(AppPreferences.getCifnumber(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hash(UiHelper.getDeviceId(context))));
            } catch (Exception e) {
            }
            currentState = "first";
            // Confirm stays disabled while the OTP is pending; the success path of the
            // standing-instruction deletion enables it again.
            confirmButton.setEnabled(false);
            uiHelper.hideKeyboard(context);
            RequestParams requestParams = new RequestParams();
            requestParams.setOtpReference(otpReference);
            requestParams.setCustomerNumber(customerNumber);

            DialogHelper.showProgressDialog(context);


            requestParams.setImei(imeiNumber);
            requestParams.setTimestamp(UiHelper.getTimestamp());
            requestParams.setType(depositNumber != null && depositNumber.contains("RD") ?
                    "CloseRDeposit" : "CloseFixedDeposit");
            currentTask = new ServerRequestTask(context, serverResponseListener,
                    DISABLE_STANDING_INSTRUCTION_URL, "sendOTPServer_MOB", requestParams);
            currentTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(actionResultListener, uiHelper, themeColor,
                    context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Validates locally before sending. Attempts must be below 3, and the trimmed OTP must be
     * non-empty and at least 6 characters long; longer input passes. After three rejected OTPs
     * (sent at counts 0, 1 and 2, leaving the counter at 3), each tap shows the attempts message
     * instead.
     */
    private void verifyOtp() {
        if (networkChecker.checkStatus(context) == 0) {
            CryptoHelper cryptoHelper = new CryptoHelper();
            try {
                customerNumber = cryptoHelper.decrypt(AppPreferences.getCifnumber(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hash(UiHelper.getDeviceId(context))));
            } catch (Exception e) {
            }
            if (otpAttempts < 3) {
                String otp = otpEditText.getText().toString().trim();
                if (otp.isEmpty()) {
                    InputValidator.focusView(otpEditText, context);
                    otpEditText.setError(getString(R.string.err_msg_otp));
                } else if (otp.length() < 6) {
                    InputValidator.focusView(otpEditText, context);
                    otpEditText.setError(getString(R.string.err_msg_otpdigit));
                } else {
                    RequestParams requestParams = new RequestParams();
                    requestParams.setOtpReference(otpReference);
                    requestParams.setCifNumber(customerNumber);
                    requestParams.setOtp(otp);
                    DialogHelper.showProgressDialog(context);

                    requestParams.setImei(imeiNumber);
                    // Sends back the request time from the send-OTP reply, pairing this check with
                    // that OTP; the value is empty if no such reply was handled.
                    requestParams.setTimestamp(otpRequestTime);
                    requestParams.setType(depositNumber != null && depositNumber.contains("RD") ?
                            "CloseRDeposit" : "CloseFixedDeposit");
                    currentTask = new ServerRequestTask(context, serverResponseListener,
                            VALIDATE_OTP_URL, "verifyOTP_MOB", requestParams);
                    currentTask.execute();
                }
            } else {
                DialogHelper.showResponseWithBankError(actionResultListener, uiHelper,
                        themeColor, context, getString(R.string.err_otp_attemt), "OTP");
            }

        } else {
            DialogHelper.showResponseWithBankError(actionResultListener, uiHelper, themeColor,
                    context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Every request in this class reports here. After closing the progress dialog, it takes a
     * status word from the first characters and handles SUCCESS, ALERT and ERROR. Replies without
     * a status word are parsed per endpoint.
     */
    private final ApiResponseListener serverResponseListener =
            new ApiResponseListener() {
                @Override
                public void onResponse(String responseString, String endpoint) {
                    DialogHelper.dismissProgressDialog();
                    // Submit is re-enabled and the state reset to "first" for every reply; only
                    // the closing-details reply sets "second" again.
                    submitButton.setEnabled(true);
                    currentState = "first";
                    String[] words = responseString.split(" ", 2);
                    // the status word is read from the start of the response
                    String status = responseString;
                    int length = responseString.length();
                    // A 5-character reply is taken whole; otherwise at most the first 7 characters
                    // are kept. Example: "SUCCESS: done" gives "SUCCESS" and "ERROR" gives
                    // "ERROR". A JSON reply starting with "{" contains no status word and falls
                    // through to the endpoint handling.
                    if (length > 0) {
                        if (responseString.length() == 5)
                            status = responseString.substring(0, 5);
                        else
                            status = responseString.substring(0, Math.min(7, length));
                    }

                    // Matching ignores case and looks for the word anywhere within those few
                    // characters.
                    if (status.toLowerCase().contains("SUCCESS".toLowerCase())) {


                        // Only the deletion reply continues the flow on success: it shows the
                        // confirmation panel and fetches the closing details. Any other SUCCESS
                        // reply is shown in a dialog and stops here.
                        if (endpoint.equalsIgnoreCase("deletStandingInstructions_MOB")) {
                            otpRegisterLayout.setVisibility(View.GONE);
                            confirmLayout.setVisibility(View.VISIBLE);
                            confirmButton.setEnabled(true);
                            requestConfirmClose();
                        } else {
                            DialogHelper.showResponseWithBankError(actionResultListener, uiHelper,
                                    themeColor, context, responseString, "SUCCESS");
                        }
                        return;

                    } else if (status.toLowerCase().contains("ALERT".toLowerCase())) {
                        if (endpoint.equalsIgnoreCase("enquiryStandingInstruction1")) {
                            // the enquiry response is handled below
                        } else {
                            DialogHelper.showResponseWithBankError(actionResultListener, uiHelper,
                                    themeColor, context, responseString, "ALERT");
                            return;
                        }
                    } else if (status.toLowerCase().contains("ERROR".toLowerCase())) {
                        DialogHelper.showResponseWithBankError(actionResultListener, uiHelper,
                                themeColor, context, responseString, "ERROR");
                        return;
                    }
                    if (endpoint.equalsIgnoreCase("ConfirmClosedRD_FDAccount_MOB")) {
                        try {


                            // The closing-details reply must be JSON with a fundTransferDTO
                            // object; if parsing fails, the confirmation panel is not shown.
                            JSONObject jsonObject = new JSONObject(responseString);

                            JSONObject jsonObject2 = jsonObject.getJSONObject("fundTransferDTO");

                            debitAccountNumberDisplay.setText(accountNumber);
                            accountTypeDisplay.setText(depositNumber);
                            amountDisplay.setText(jsonObject2.getString("termDeposit"));
                            // Tenure is always shown as "-", and the maturity date comes from the
                            // debit picker rather than from this reply.
                            tenureDisplay.setText("-");
                            maturityAmountDisplay.setText(jsonObject2.getString("maturityAmount").trim());
                            maturityDateDisplay.setText(maturityDate);
                            interestRateDisplay.setText(jsonObject2.getString("interestPayout").trim());
                            creditAccountNumber.setText(selectedAccount);
                            confirmLayout.setVisibility(View.VISIBLE);
                            selfAccountsLayout.setVisibility(View.GONE);
                            // Lets goBack return to the selection panel.
                            currentState = "second";
                        } catch (JSONException e) {

                        }
                    } else if (endpoint.equalsIgnoreCase("enquiryStandingInstruction1")) {

                        ArrayList<ItemRecord> individuals = new ArrayList<>();
                        try {

                            // The reply is parsed only when it lacks "No record found". Closing
                            // details are requested directly when that text is present, when there
                            // is no standingInstructionEnquiry key, or when the array is empty.
                            if (!responseString.contains("No record found")) {
                                JSONObject jsonResponse = new JSONObject(responseString);
                                if (jsonResponse.has("standingInstructionEnquiry")) {
                                    JSONArray individualsArray =
                                            jsonResponse.getJSONArray("standingInstructionEnquiry");
                                    if (individualsArray.length() > 0) {
                                        // The reply must echo this device's stored IMEI; a
                                        // mismatch shows the LOGOUT message and stops.
                                        if (jsonResponse.getString("imeiNumber").equalsIgnoreCase(imeiNumber)) {


                                            for (int i = 0; i < individualsArray.length(); i++) {
                                                ItemRecord individual = new ItemRecord();
                                                JSONObject individualObject = individualsArray.getJSONObject(i);

                                                individual.setSourceUrl(individualObject.getString("beneficiaryAccountNumber"));
                                                // After the loop, this holds the value built from
                                                // the last entry: its accountNumber followed by its
                                                // index.
                                                standingInstructionNo = individualObject.getString(
                                                        "accountNumber") + i;
                                                individual.setTimestamp(individualObject.getString("accountNumber"));
                                                individual.setLabel(individualObject.getString("transferAmount"));
                                                individual.setNote(individualObject.getString("maturityDate"));
                                                individual.setCode(individualObject.getString("depositDate"));

                                                individuals.add(individual);
                                            }
                                            // Marks that instructions exist, then asks the user to
                                            // agree to their deletion.
                                            standingInstructionFlag = "Yes";
                                            showDeleteStandingInstructionDialog();

                                        } else {
                                            DialogHelper.showResponseWithBankError(actionResultListener, uiHelper,
                                                    themeColor, context, getString(R.string.somethingwrongdata),
                                                    "LOGOUT");
                                            return;
                                        }
                                    } else {
                                        requestConfirmClose();
                                    }
                                } else {
                                    requestConfirmClose();
                                }
                            } else {
                                requestConfirmClose();
                            }


                        } catch (JSONException e) {
                            // A reply that is not valid JSON lands here. An ALERT containing
                            // "null", or "no record found" in any case, counts as having no
                            // instructions and continues to the closing details; other ALERT text
                            // is shown. Text without ALERT that fails to parse produces no dialog.
                            if (status.toLowerCase().contains("ALERT".toLowerCase())) {
                                if (responseString.contains("null") || responseString.toLowerCase().contains("no record found")) {
                                    requestConfirmClose();
                                } else {
                                    DialogHelper.showResponseWithBankError(actionResultListener, uiHelper,
                                            themeColor, context, responseString, "ALERT");
                                }
                            }
                        }
                    } else if (endpoint.equalsIgnoreCase("sendOTP_New_MOB")) {
                        try {

                            JSONObject jsonObject = new JSONObject(responseString);
                            JSONObject jsonObject1 = jsonObject.getJSONObject("mobUserOTP");
                            // The reply must belong to the current customer; otherwise the LOGOUT
                            // message is shown.
                            if (customerNumber.equalsIgnoreCase(jsonObject1.optString("bankCustomerNumber"))) {
                                otpValue = jsonObject1.optString("userOtp");

                                confirmLayout.setVisibility(View.GONE);
                                otpRegisterLayout.setVisibility(View.VISIBLE);
                                startOtpCountdown();
                                otpEditText.setText("");

                            } else {
                                DialogHelper.showResponseWithBankError(actionResultListener, uiHelper,
                                        themeColor, context, getString(R.string.somethingwrongdata),
                                        "LOGOUT");
                                return;
                            }


                        } catch (Exception e) {

                        }
                    } else if (endpoint.equalsIgnoreCase("sendOTPServer_MOB")) {
                        try {

                            JSONObject jsonObject = new JSONObject(responseString);
                            JSONObject jsonObject1 = jsonObject.getJSONObject("mobUserOTP");
                            // The OTP reply must carry the current customer number. The request
                            // time is then kept for verifyOtp, and the OTP panel replaces the
                            // confirmation panel with a fresh countdown and an empty field.
                            if (customerNumber.equalsIgnoreCase(jsonObject1.optString("bankCustomerNumber"))) {
                                otpRequestTime =
                                        jsonObject1.optString("requestOTPTime");

                                confirmLayout.setVisibility(View.GONE);
                                otpRegisterLayout.setVisibility(View.VISIBLE);
                                startOtpCountdown();
                                otpEditText.setText("");
                            } else {
                                DialogHelper.showResponseWithBankError(actionResultListener, uiHelper,
                                        themeColor, context, getString(R.string.somethingwrongdata),
                                        "LOGOUT");
                                return;
                            }
                        } catch (Exception e) {

                        }

                    } else if (endpoint.equalsIgnoreCase("verifyOTP_MOB")) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            // OtpSuccess true continues to confirmClosing. False counts a failed
                            // attempt toward the limit of 3 that verifyOtp checks.
                            boolean success = jsonObject.getBoolean("OtpSuccess");
                            if (success) {
                                uiHelper.hideKeyboard(context);
                                confirmClosing();
                            } else {
                                otpAttempts++;
                                DialogHelper.showResponseWithBankError(actionResultListener, uiHelper,
                                        themeColor, context, getString(R.string.err_msg_sameotp), "ERROR");
                            }
                        } catch (JSONException e) {
                            String errMsg = e.getMessage();
                        }
                    } else if (endpoint.equalsIgnoreCase("ClosedRD_FDAccount_MOB")) {
                        // A close reply that starts with none of SUCCESS, ALERT or ERROR is
                        // treated as done and shows the closed message with type SUCCESS.
                        DialogHelper.showResponseWithBankError(actionResultListener, uiHelper,
                                themeColor, context, getString(R.string.succ_closedfdrd), "SUCCESS");

                    }
                }

                @Override
                public void onError(String errorMessage) {
                    DialogHelper.dismissProgressDialog();
                    submitButton.setEnabled(true);
                    DialogHelper.showResponseWithBankError(actionResultListener, uiHelper,
                            themeColor, context, errorMessage, "ERROR");
                }
            };

    /**
     * Shows a prompt with two buttons that the user cannot dismiss by tapping outside it. OK, when
     * the network check passes, hides the selection panel, sets state "second" and requests an
     * OTP; cancel only closes the prompt. Any prompt still open is closed before the new one is
     * shown.
     */
    public void showDeleteStandingInstructionDialog() {


        try {

            View dialogView = View.inflate(context, R.layout.alert_custom_2button_, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(dialogView);
            builder.setCancelable(false);
            ((TextView) dialogView.findViewById(R.id.text_confirmmsg)).setText("Your SI for this RD will be deleted automatically! Do you want to Continue?");

            Button ok = dialogView.findViewById(R.id.btn_ok);
            Button cancel = dialogView.findViewById(R.id.btn_cancel);
            uiHelper.applyButtonColor(ok, themeColor);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handlers read the alertDialog field, which is assigned below before the
                    // dialog is shown, so at click time it refers to this prompt.
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                        alertDialog.cancel();
                        if (networkChecker.checkStatus(context) == 0) {
                            selfAccountsLayout.setVisibility(View.GONE);
                            currentState = "second";
                            requestOtp();
                        } else {
                            DialogHelper.showResponseWithBankError(actionResultListener, uiHelper,
                                    themeColor, context, getString(R.string.netconnect), "INTERNET");
                        }
                    }


                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                        alertDialog.cancel();
                    }
                }
            });
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog.cancel();
            }
            alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
        }
    }


}
